/*
 * Declares operations on content model field records keyed by Long ids: fetching fields by model
 * id, altering a table from an alter map and type, and querying by SQL text with chosen columns
 * and conditions. It also covers saving, deleting and querying fields, each answered with
 * ResultData.
 */
package com.quanovio.cms.service.contentModelField;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.MdiyContentModeFieldBO;
import com.quanovio.cms.model.bo.QueryFieldReqBO;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.service.BaseService;

import java.util.List;
import java.util.Map;

public interface ContentModelFieldService extends BaseService<MdiyContentModeFieldPO, Long> {

    List<MdiyContentModeFieldPO> getListByCmId(Long cmId);

    void alterTable(String table, Map alterMap, String alterType);

    List queryBySQL(String sql, List<String> columns, Map<String,Long> conditions);

    ResultData saveContentModelField(MdiyContentModeFieldBO contentModelFieldBO);

    ResultData deleteContentModelField(MdiyContentModeFieldBO contentModelFieldBO);

    ResultData queryField(QueryFieldReqBO queryFieldReqBO);
}
