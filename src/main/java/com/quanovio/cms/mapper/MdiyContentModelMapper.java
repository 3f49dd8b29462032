/*
 * Declares MyBatis operations on content model records keyed by Long, plus statements that create
 * and drop tables named by the caller.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.model.vo.MdiyContentModeVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface MdiyContentModelMapper extends BaseMapper<MdiyContentModelPO,Long> {

    MdiyContentModelPO selectByCmtablename(String cmTableName);

    /**
     * The field map is bound as fileds, matching the spelling used in the field mapper.
     */
    void createTable(@Param("table") String table, @Param("fileds") Map<Object, List> fields);

    /**
     * The Java parameter tableStr is bound as sqlStr.
     */
    void createTableBySql(@Param("sqlStr") String tableStr);

    List<MdiyContentModelPO> getModel(MdiyContentModelPO mdiyContentModelPO);

    void dropTable(@Param("table") String table);

    List<MdiyContentModeVO> queyAllWithField();
}
