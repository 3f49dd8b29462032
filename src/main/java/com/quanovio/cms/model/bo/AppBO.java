/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for these app settings
 * fields, so the class holds no logic of its own. Every field starts as null except
 * appMobileStyle, which starts as an empty string.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;

/**
 * App表对应实体类
 *
 */
@Data
public class AppBO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * App编号
     */
    private Long appId;

    /**
     * App名称
     */
    private String appName;

    /**
     * App Logo地址
     */
    private String appLogo;

    /**
     * App URL
     */
    private String appUrl;

    /**
     * App样式
     */
    private Long appStyle;

    /**
     * 关键字
     */
    private String appKeyword;

    /**
     * 描述
     */
    private String appDescription;

    /**
     * 版权信息
     */
    private String appCopyright;

    /**
     * APP手机端页面样式
     */
    private String appMobileStyle = "";

}
