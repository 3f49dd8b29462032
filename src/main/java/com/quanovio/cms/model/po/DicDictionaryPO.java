/*
 * One entry of the t_dic_dictionary table, with pCode naming its parent entry; Lombok's @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 数据字典表/t_dic_dictionary
 */
@Data
public class DicDictionaryPO implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible; changing it makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -4624086469997952934L;
    /** 编码 */
    private String code;
    /** 父id */
    private String pCode;
    /** 系统号 */
    private String sysCode;
    /** 标题 */
    private String title;
    /** 排序号，默认0 */
    private Integer orderId;
    /** 描述 */
    private String descrip;
    /** 创建人，默认0 */
    private Long createUid;
    /** 创建时间 */
    private Date createTm;
    /** 最后修改人，默认0 */
    private Long updateUid;
    /** 最后修改时间 */
    private Date updateTm;
    /** 默认0，1是删除 */
    private Integer delFlag;
    /** 排序sql */
    private String orderBy;
    /** 主键 */
    private Long id;

}
