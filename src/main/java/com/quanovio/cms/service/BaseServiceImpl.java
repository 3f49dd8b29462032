/*
 * Generic service whose every method forwards to the BaseMapper given at construction and returns
 * its result unchanged; subclasses supply their own mapper and entity types.
 */
package com.quanovio.cms.service;

import com.quanovio.cms.mapper.base.BaseMapper;

import java.io.Serializable;
import java.util.List;

/**
 * 基础服务实现，每个方法交给对应的mapper执行
 *
 * @param <T>  泛型类型
 * @param <ID> 标识类型
 */
public class BaseServiceImpl<T, ID extends Serializable> implements BaseService<T, ID> {

    /**
     * Final and set once in the constructor, so the mapper cannot be swapped later.
     */
    private final BaseMapper<T, ID> baseMapper;

    public BaseServiceImpl(BaseMapper<T, ID> baseMapper) {
        this.baseMapper = baseMapper;
    }

    @Override
    public int deleteByPrimaryKey(ID id) {
        // The int results are the mapper's; for MyBatis delete, insert and update statements that
        // is the count of affected rows.
        return baseMapper.deleteByPrimaryKey(id);
    }

    @Override
    public int deleteByPrimaryKeys(List<ID> ids) {
        return baseMapper.deleteByPrimaryKeys(ids);
    }

    @Override
    public int insert(T record) {
        return baseMapper.insert(record);
    }

    @Override
    public int insertSelective(T record) {
        return baseMapper.insertSelective(record);
    }

    @Override
    public T selectByPrimaryKey(ID id) {
        return baseMapper.selectByPrimaryKey(id);
    }

    @Override
    public int updateByPrimaryKeySelective(T record) {
        return baseMapper.updateByPrimaryKeySelective(record);
    }

    @Override
    public int updateByPrimaryKey(T record) {
        return baseMapper.updateByPrimaryKey(record);
    }
}
