/*
 * Declares one operation that registers a column template's field metadata from a request.
 */
package com.quanovio.cms.service.mdp;

import com.quanovio.cms.model.bo.RegisterMetadataReqBO;
import com.quanovio.cms.model.bo.RegisterMetadataRspBO;

public interface RegisterMetadataService {

    RegisterMetadataRspBO register(RegisterMetadataReqBO reqBO);
}
