/*
 * Declares MyBatis operations on ArticlePO records keyed by Long, adding lookups and counts by
 * column and category, neighbour lookup, sorted listing and deletion by column; each @Param name
 * is the key under which the mapped SQL statement reads that argument.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.po.ArticlePO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ArticleMapper extends BaseMapper<ArticlePO, Long> {

    List<ArticlePO> queryByCron(ArticleBO articleBO);

    ArticlePO queryOneByColumnId(@Param("columnId") Long columnId);

    List<ArticlePO> queryListByColumnId(long columnId);

    /**
     * The article id, the boolean flag and the column id are each bound by name, so the statement
     * can read all three independently.
     */
    ArticlePO getNextOrPrevious(@Param("articleId") Long articleId, @Param("flag") boolean flag, @Param("columnId") Long columnId);

    /**
     * Category ids arrive as a primitive long array bound as basicCategoryIds, and the filter
     * article is bound as article; query below uses the same two names.
     */
    int count(@Param("basicCategoryIds") long[] basicCategoryIds,
                     @Param("article") ArticlePO article);

    int getCountByColumnId(@Param("basicCategoryIds") long[] basicCategoryIds);


    /**
     * orderBy is passed as a string and order as a boolean, next to the category ids, the filter
     * article and a list of column ids held as strings.
     */
    List<ArticlePO> query(@Param("basicCategoryIds") long[] basicCategoryIds,
                          @Param("orderBy") String orderBy,
                          @Param("order") boolean order,
                          @Param("article") ArticlePO article,
                          @Param("columnIds") List<String> columnIds);

    void deleteByColumnId(@Param("columnId") Long columnId);
}
