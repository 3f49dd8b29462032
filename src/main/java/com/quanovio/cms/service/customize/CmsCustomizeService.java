/*
 * Declares add, update, detail query and sync operations that each take CmsCustomizeReqBO and
 * return ResultData. Only sync declares a checked exception.
 */
package com.quanovio.cms.service.customize;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsCustomizeReqBO;

public interface CmsCustomizeService {

    ResultData addRelInfo(CmsCustomizeReqBO reqBo);

    ResultData updateRelInfo(CmsCustomizeReqBO reqBo);

    ResultData queryDetail(CmsCustomizeReqBO reqBo);

    ResultData customizeSync(CmsCustomizeReqBO reqBo) throws Exception;
}
