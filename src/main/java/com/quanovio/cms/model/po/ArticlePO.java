/*
 * Serializable Lombok data holder for an article: title, description, content, URL, two ordering
 * numbers and its column.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

/**
 * 
 * 对象功能:文章表实体对象
 */
@Data
@ToString
public class ArticlePO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long articleId;

    private String articleTitle;

    private String articleDescription;

    private String articleContent;

    private String articleUrl;

    private Integer articleFreeOrder;

    private Integer articleSort;

    /**
     * Nothing here keeps this id and the column object below in step.
     */
    private Long articleColumnId;

    /**
     * 所属栏目
     */
    private ColumnPO column;

}
