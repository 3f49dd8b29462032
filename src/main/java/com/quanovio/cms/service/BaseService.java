package com.quanovio.cms.service;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 基础服务
 *
 * @param <T>  泛型类型
 * @param <ID> 标识类型
 */
public interface BaseService<T, ID extends Serializable> {


    /**
     * 根据 ID删除
     *
     * @param id 标识id
     * @return 影响行数
     */
    int deleteByPrimaryKey(ID id);

    /**
     * 根据 IDs批量删除
     *
     * @param ids 标识ids
     * @return 影响行数
     */
    int deleteByPrimaryKeys(@Param("ids") List<ID> ids);

    /**
     * 保存一个对象
     *
     * @param record 操作对象
     * @return 影响行数
     */
    int insert(T record);

    /**
     * 选择性保存一个对象
     *
     * @param record 操作对象
     * @return 影响行数
     */
    int insertSelective(T record);

    /**
     * 根据 ID查询
     *
     * @param id 标识id
     * @return 返回对象
     */
    T selectByPrimaryKey(ID id);

    /**
     * 根据主键更新属性不为null的值
     *
     * @param record 操作对象
     * @return 影响行数
     */
    int updateByPrimaryKeySelective(T record);

    /**
     * 根据主键更新数据
     *
     * @param record 操作对象
     * @return 影响行数
     */
    int updateByPrimaryKey(T record);
}
