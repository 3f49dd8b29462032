/*
 * Declares the generic MyBatis CRUD operations shared by the entity mappers; each sub-interface
 * fixes the record type T and a Serializable key type ID, such as Long or Integer.
 */
package com.quanovio.cms.mapper.base;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface BaseMapper<T,ID extends Serializable> {

    int deleteByPrimaryKey(ID id);

	/**
	 * The key list is bound as keys for a batch delete, and the int result is the affected row
	 * count reported by MyBatis.
	 */
	int deleteByPrimaryKeys(@Param("keys") List<ID> keys);

    int insert(T record);

    int insertSelective(T record);

    T selectByPrimaryKey(ID id);

    int updateByPrimaryKeySelective(T record);

    int updateByPrimaryKeyWithBLOBs(T record);

    int updateByPrimaryKey(T record);
}
