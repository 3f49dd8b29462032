/*
 * Declares MyBatis persistence for CmsRelCustomizePO rows without extending BaseMapper, so it
 * carries its own insert, delete, update and lookup methods; @Mapper marks it for MyBatis mapper
 * scanning and @Repository marks it as a Spring bean.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.model.po.CmsRelCustomizePO;
import com.quanovio.plugin.db.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmsRelCustomizeMapper {

    int insert(CmsRelCustomizePO cmsRelCustomize);

    int deleteBy(CmsRelCustomizePO cmsRelCustomize);

    @Deprecated
    int updateById(CmsRelCustomizePO cmsRelCustomize);
    /**
     * Takes the new values and the match criteria as two separate POs bound as set and where,
     * whereas the deprecated updateById above takes a single PO.
     */
    int updateBy(@Param("set") CmsRelCustomizePO set,@Param("where") CmsRelCustomizePO where);
    int getCheckBy(CmsRelCustomizePO cmsRelCustomize);

    CmsRelCustomizePO getModelBy(CmsRelCustomizePO cmsRelCustomize);

    List<CmsRelCustomizePO> getList(CmsRelCustomizePO cmsRelCustomize);

    List<CmsRelCustomizePO> getListPage(CmsRelCustomizePO cmsRelCustomize, Page<CmsRelCustomizePO> page);

    void insertBatch(List<CmsRelCustomizePO> cmsRelCustomizeList);

    /**
     * The list-based variants bind their ids under the plural names columnIds and articleIds.
     */
    List<CmsRelCustomizePO> getListByColumnIds(@Param("columnIds") List<Long> columnIds);

    int deleteByArticleIds(@Param("articleIds") List<Long> articleIds);

    int deleteByColumnId(@Param("columnId") Long columnId);
    int deleteByColumnIds(@Param("columnIds") List<Long> columnIds);

}
