package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * Lombok generates accessors, equals and hashCode over all fields; the fixed serialVersionUID
 * keeps serialized instances compatible across field changes.
 */
@Data
@ToString
public class AppPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long appId;

    private String appName;

    private String appUrl;

    private Long appStyle;

    private String appLogo;

    private String appKeyword;

    private String appCopyright;

    private String appDescription;

}
