package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;

/**
 * 对应数据库字段
 */
@Data
public class ColumnPO implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 主键 */
    private Long columnId;
    /** 编码 */
    private String columnCode;
    /** 标题 */
    private String columnTitle;
    /** 描述 */
    private String columnDescription;
    /** 缩略图 */
    private String columnSmallimg;
    /**
     * 类型：
     * 0链接型
     * 1列表型
     * 2内容型
     */
    private Integer columnType;
    /** 链接url,栏目为链接型时生效，其他为0 */
    private Long columnUrl;
    /** 导航url,栏目为列表型时生效，其他为0 */
    private Long columnListUrl;
    /** 排序号，默认0 */
    private Integer columnSort;
    /** 扩展字段一 */
    private String columnFieldOne;
    /** 扩展字段二 */
    private String columnFieldTwo;
    /** 工作流模板 */
    private Long columnCmId;
    /** 上级 */
    private Long columnParentId;
    /** 所属组 */
    private String columnGroup;
    /** 终端 ：0全终端使用，1pc ， 2 mobile  */
    private Integer columnTerminal;

}
