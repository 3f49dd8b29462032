/*
 * Declares one search query taking CmsSearchEnginReqBO and returning ResultData.
 */
package com.quanovio.cms.service.customize;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsSearchEnginReqBO;

public interface CmsSearchEnginService {

    ResultData querySearchEngin(CmsSearchEnginReqBO reqBo);
}
