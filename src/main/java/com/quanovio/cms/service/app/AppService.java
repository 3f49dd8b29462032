/*
 * Declares application lookups on top of the Long-keyed CRUD operations: an AppPO query by
 * template file id and an AppBO query by id.
 */
package com.quanovio.cms.service.app;

import com.quanovio.cms.model.bo.AppBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.service.BaseService;

public interface AppService extends BaseService<AppPO, Long> {
    AppPO findByAppStyle(Long templateFileId);

    /**
     * 根据id查询应用
     *
     * @param id
     * @return
     */
    AppBO findByAppId(Long id);
}
