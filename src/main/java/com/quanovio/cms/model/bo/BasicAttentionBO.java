/*
 * Describes one module that an app has followed: its ids, type, add time and jump URL. Lombok's
 * @Data generates all accessors and equality.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 已关注的模块表 对应实体类
 *
 */
@Data
public class BasicAttentionBO implements Serializable {
    /**
     * Wrapper types let any field stay null when unset.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ba编号
     */
    private Integer baId;

    /**
     * 应用编号
     */
    private Integer baAppId;

    /**
     * 模块ID
     */
    private Integer baBasicId;

    /**
     * 模块类型
     */
    private Integer baType;

    /**
     * 添加时间
     */
    private Date baDatetime;

    /**
     * 模块跳转Url
     */
    private String baUrl;

}
