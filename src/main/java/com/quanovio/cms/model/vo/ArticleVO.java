/*
 * Holds one article's fields plus its column object; @Data generates accessors, equals, hashCode
 * and toString over all of them.
 */
package com.quanovio.cms.model.vo;

import com.quanovio.cms.model.po.ColumnPO;
import lombok.Data;

import java.io.Serializable;

@Data
public class ArticleVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long articleId;

    private String articleTitle;

    private String articleDescription;

    private String articleContent;

    private String articleUrl;

    private Integer articleFreeOrder;

    private Integer articleSort;

    private Long articleColumnId;

    /**
     * Serializing this object fails unless ColumnPO is Serializable whenever this is non-null.
     */
    private ColumnPO columnPO;
}
