/*
 * Declares operations on content model records keyed by Long ids, along with creating and dropping
 * the physical tables those models name. Paged listings return an RspPage, while the select
 * listing returns a plain list of BOs.
 */
package com.quanovio.cms.service.contentModel;

import com.quanovio.cms.model.bo.MdiyContentModelBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.BaseService;

import java.util.List;
import java.util.Map;

public interface ContentModelService extends BaseService<MdiyContentModelPO, Long> {

    MdiyContentModelPO selectByCmtablename(String cmTableName);

    void createTable(String table, Map<Object, List> fields);

    RspPage<MdiyContentModelBO> listContentModel(MdiyContentModelBO contentModelBO);

    List<MdiyContentModelBO> listContentModelForSelect();

    void dropTable(String table);

    void deleteContentModel(MdiyContentModelBO mdiyContentModelBO);

    void insertModel(String prefix, MdiyContentModelBO contentModelBO, String split);

    Long queryCmId(String columnCmTable);
}
