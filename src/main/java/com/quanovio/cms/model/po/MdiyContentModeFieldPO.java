/*
 * One field definition of a content model, linked to its model by fieldCmid; Lombok's @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;

/**
 * 模型字段表
 */
@Data
public class MdiyContentModeFieldPO implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    /** 主键 */
    private Long fieldId;
    /** 字段名称 */
    private String fieldTipsName;
    /** 字段标识 */
    private String fieldFieldName;
    /** 字段类型:
     * 1：单行文本框
     * 5：翻译管理 */
    private Integer fieldType;
    /** 默认值 */
    private String fieldDefault;
    /** 是否必填 */
    private Integer fieldIsNull;
    /** 模型id */
    private Long fieldCmid;
    /** 排序号，默认0 */
    private Integer fieldSort;
    /** 字段长度 */
    private Integer fieldLength;

}
