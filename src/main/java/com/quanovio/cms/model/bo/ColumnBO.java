/*
 * Holds a column's data and query criteria: code and title, images, fixed and list URL ids with
 * their names, path, sort order, content model and its table, parent column, groups and an id
 * list. Paging fields come from ReqPage. columnGroup packs several groups into one string
 * separated by semicolons. columnTerminal is a primitive int, so it reads 0 when unset, while the
 * wrapper fields read null.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.page.ReqPage;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok's generated equals and hashCode leave out superclass fields by default, so two instances
 * with different paging values can still compare equal.
 */
@Data
public class ColumnBO extends ReqPage implements Serializable {

    /**
     * Serialized instances of this class carry this fixed version id.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 栏目id
     */
    private Long columnId;

    /**
     * 栏目编号
     */
    private String columnCode;

    /**
     * 栏目名称
     */
    private String columnTitle;

    /**
     * 栏目说明
     */
    private String columnDescription;

    /**
     * 栏目默认图片
     */
    private String columnSmallimg;

    /**
     * 栏目类型
     */
    private Integer columnType;

    /**
     * 栏目固定URL
     */
    private Long columnUrl;

    /**
     * 栏目固定URL名字
     */
    private String columnUrlName;

    /**
     * 栏目列表URL
     */
    private Long columnListUrl;

    /**
     * 栏目列表URL名字
     */
    private String columnListUrlName;

    /**
     * 栏目路径
     */
    private String columnPath;

    /**
     * 栏目顺序
     */
    private Integer columnSort;

    /**
     * 栏目属性1
     */
    private String columnFieldOne;

    /**
     * 栏目属性2
     */
    private String columnFieldTwo;

    /**
     * 内容模型
     */
    private Long columnCmId;

    /**
     * 内容模型对应的表名
     */
    private String columnCmTable;

    /**
     * 父栏目ID
     */
    private Long columnParentId;

    /**
     * 父栏目编号
     */
    private String columnParentCode;

    /**
     * 父栏目名称
     */
    private String columnParentName;

    /**
     * 栏目分组,以;分隔
     */
    private String columnGroup;

    /**
     * 栏目idlist
     */
    private List<Long> ids;

    /**
     * 终端
     */
    private int columnTerminal;

}
