/*
 * Carries a CMS search request from the front end (user id, query string and channel filter), with
 * paging fields inherited from ReqPage.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.page.ReqPage;
import lombok.Data;

/**
 * cms搜索引擎入参
 *
 */
@Data
public class CmsSearchEnginReqBO extends ReqPage {
    private static final long serialVersionUID = -7292287877141439922L;

    /**
     * 前端传输用户id
     */
    private String userId;

    /**
     * 前端传输搜索字符串
     */
    private String queryStr;

    /**
     * 前端传输搜索栏目条件
     */
    private String queryChannelId;
}
