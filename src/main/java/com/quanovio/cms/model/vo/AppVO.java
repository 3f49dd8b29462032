/*
 * Holds a site's settings as a serializable bean. Lombok's @Data generates accessors, equals,
 * hashCode and toString over every field.
 */
package com.quanovio.cms.model.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class AppVO implements Serializable {

    /**
     * Fixed explicitly so Java serialization doesn't derive an ID from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private Integer appId;

    private String appName;

    private String appUrl;

    private String appLogo;

    private String appKeyword;

    private String appCopyright;

    private String appStyle;

    private String appDescription;

    private Date appDatetime;

    private String appMobileStyle;

    private Date appPayDate;

    private String appPay;

    /**
     * Boxed, so it reads null when unset rather than 0.
     */
    private Integer appState;

    private Integer appMobileState;


}
