/*
 * Declares MyBatis operations on content-model field records keyed by Long, together with
 * statements that take a table name and maps of column values, so one interface both manages field
 * definitions and reads or writes rows of caller-named tables.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface MdiyContentModeFieldMapper extends BaseMapper<MdiyContentModeFieldPO,Long> {

    public List<MdiyContentModeFieldPO> getListByCmId(@Param("fieldCmid") Long fieldCmid);

    public MdiyContentModeFieldPO getModelByCmId(@Param("fieldCmid") Long fieldCmid,
                                               @Param("fieldFieldName") String fieldFieldName,
                                               @Param("fieldTipsName") String fieldTipsName);


    /**
     * The field map is bound as fileds, so the statement must use that spelling; type is passed
     * alongside as a string.
     */
    void alterTable(@Param("cmTableName") String cmTableName, @Param("fileds") Map fields, @Param("type") String type);

    void insertBySQL(@Param("table") String table, @Param("fields") Map fields);

    void deleteBySQL(String table,Map wheres);

    /**
     * Values are a String-to-String map and the where map holds Long values, so every condition
     * here compares against a Long.
     */
    int updateBySQL(@Param("table") String table, @Param("values") Map<String, String> dynamicFieldPOMap, @Param("wheres") Map<String, Long> ids);

    /**
     * Returns a raw List; begin and end are Integer and may be null, and order is passed as a
     * string.
     */
    List queryBySQL(@Param("table") String table, @Param("fields") List<String> fields, @Param("wheres") Map<String, Long> ids, @Param("begin") Integer begin, @Param("end") Integer end, @Param("order") String order);

    public MdiyContentModeFieldPO queryByType(@Param("type") Integer type, @Param("cmId") Long cmId);

}
