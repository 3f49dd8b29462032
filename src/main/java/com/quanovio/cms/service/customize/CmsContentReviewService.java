/*
 * Declares one call that audits content from a request and returns the review reply.
 */
package com.quanovio.cms.service.customize;

import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;

/**
 * 内容审核业务层
 *
 */
public interface CmsContentReviewService {

    CmsContentReviewRspBO audit(CmsContentReviewReqBO reqBo);
}
