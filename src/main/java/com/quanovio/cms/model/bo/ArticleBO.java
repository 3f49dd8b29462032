/*
 * Holds one article's fields together with its owning column as a ColumnPO and a call link.
 * Because it extends ReqPage, the same object also carries whatever that class defines. Lombok's
 * @Data supplies the accessors, equals, hashCode and toString.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.page.ReqPage;
import com.quanovio.cms.model.po.ColumnPO;
import lombok.Data;

import java.io.Serializable;

/**
 * 文章表 对应实体类
 *
 */
@Data
public class ArticleBO extends ReqPage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 主键ID
     */
    private Long articleId;

    /**
     * 标题
     */
    private String articleTitle;

    /**
     * 信息摘要
     */
    private String articleDescription;

    /**
     * 内容
     */
    private String articleContent;

    /**
     * 跳转连接
     */
    private String articleUrl;

    /**
     * 自由排序
     */
    private Integer articleFreeOrder;

    /**
     * 文章顺序
     */
    private Integer articleSort;

    /**
     * 所属栏目ID
     */
    private Long articleColumnId;

    /**
     * 该条数据栏目信息
     */
    private ColumnPO column;
    /**
     * 调用链接
     */
    private String callUrl;

}
