/*
 * Declares MyBatis persistence for DicDictionaryPO rows without BaseMapper; reads, updates and
 * deletes all take a DicDictionaryPO as their condition, and the paged list also takes a Page.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.model.po.DicDictionaryPO;
import com.quanovio.plugin.db.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * Description: 数据字典持久层接口
 */
@Mapper
@Repository
public interface DicDictionaryMapper {

    int insert(DicDictionaryPO dicDictionary);

	void insertBatch(List<DicDictionaryPO> dicDictionaries);

    int deleteByCondition(DicDictionaryPO condition);

    int updateByCondition(DicDictionaryPO condition);

	/**
	 * Returns a single object, so MyBatis raises an error if the condition matches more than one
	 * row.
	 */
	DicDictionaryPO getModelByCondition(DicDictionaryPO condition);

	List<DicDictionaryPO> getListByCondition(DicDictionaryPO condition);

	List<DicDictionaryPO> getListPageByCondition(DicDictionaryPO condition, Page page);

	int getCheckBy(DicDictionaryPO dicDictionary);
}
