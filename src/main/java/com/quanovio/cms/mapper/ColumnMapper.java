/*
 * Declares MyBatis operations on ColumnPO records with Long keys, covering lookups by code,
 * parent, template file, category and site, a foreign-key update and code-to-id resolution;
 * @Mapper and @Repository make it visible to MyBatis scanning and Spring injection.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.ColumnPO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ColumnMapper extends BaseMapper<ColumnPO, Long> {

	List<ColumnPO> getByAppIdAndModelId(String appIdAndModelId);

    int countColumnByCode(@Param("columnCode") String columnCode);

    /**
     * websiteId is a primitive int and must always be supplied, while attribute is an Integer and
     * may be null.
     */
    List<ColumnPO> getAllColumnWithTemplate(@Param("websiteId") int websiteId,@Param("attribute") Integer attribute, @Param("columnGroup") String columnGroup);

    List<ColumnPO> getChildBycolumnId(long columnId);

    List<ColumnPO> queryAllColumnForArticle(String websiteId);

    List<ColumnPO> queryChildren(ColumnPO model);

    ColumnPO queryColumnByCode(@Param("columnCode") String columnCode);

    /**
     * Takes only a category id and an Integer size that may be null; no website or model id
     * parameter is declared.
     */
    List<ColumnPO> queryColumnByCategoryIdAndWebsiteIdAndModelId(@Param("categoryCategoryId") long categoryCategoryId,
    		@Param("size") Integer size);

    List<ColumnPO> queryByTemplateFileId(@Param("templateFileId") Long templateFileId);

	/**
	 * Both key values are bound by name as oldForeign and newForeign.
	 */
	void updateForeignKey(@Param("oldForeign") Long oldForeign, @Param("newForeign") Long newForeign);

    List<ColumnPO> queryRootColumn(@Param("columnGroup") String columnGroup);

    /**
     * The Java parameter parentColumnId is bound as columnId, so the statement must refer to
     * columnId.
     */
    List<ColumnPO> queryColumnByParentColumnId(@Param("columnId") Long parentColumnId);

    ColumnPO queryIdByCode(@Param("columnCode") String columnCode);

    /**
     * Returns ids only, not full ColumnPO rows, for the list of codes bound as columnCodes.
     */
    List<Long> queryIdByCodes(@Param("columnCodes") List<String> columnCodes);

    List<ColumnPO> queryColumnByColumnIds(@Param("columnIds") List<Long> columnIds);
}
