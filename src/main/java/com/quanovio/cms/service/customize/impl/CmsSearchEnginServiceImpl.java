/*
 * Forwards a commodity search request to a configured search endpoint over HTTP and turns the
 * reply into a paged result. A default user ID is filled in when the request has none, and the
 * request is posted as JSON. A reply whose code is not the string "0", or that has no data,
 * becomes a failure. Otherwise camelCase SKU fields are copied into their underscore-named
 * counterparts on each row, and the rows are wrapped in an RspPage.
 */
package com.quanovio.cms.service.customize.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanovio.cms.model.CmsCommodityInfoBO;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsSearchEnginReqBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.service.customize.CmsSearchEnginService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CmsSearchEnginServiceImpl implements CmsSearchEnginService {

    private static final Logger log = LoggerFactory.getLogger(CmsSearchEnginServiceImpl.class);

    @Value("${cms.search.engin.url:http://203.0.113.10/mall/commodity/noauth/searchGoods}")
    private String searchEnginUrl;

    /**
     * Default user ID, "1" unless configured, sent whenever the caller leaves userId empty.
     */
    @Value("${cms.search.engin.user.id:1}")
    private String userId;

    @Override
    public ResultData querySearchEngin(CmsSearchEnginReqBO reqBo) {

        // Sets the ID on the caller's request object itself, so the caller sees the filled-in
        // value afterwards.
        if (StrUtil.isEmpty(reqBo.getUserId())) {
            reqBo.setUserId(userId);
        }

        String result = HttpUtil.post(searchEnginUrl, JSON.toJSONString(reqBo));

        JSONObject resultJson = JSON.parseObject(result);

        log.info("搜索引擎返回状态：code={}, message={}", resultJson.getString("code"), resultJson.getString("message"));

        if (!"0".equals(resultJson.get("code"))) {
            return new ResultData(false, resultJson.getString("message"));
        }

        // Missing or empty data yields a failure result with no message.
        if (ObjectUtil.isEmpty(resultJson.getString("data"))) {
            return new ResultData(false);
        }

        JSONObject data = JSON.parseObject(resultJson.getString("data"));

        // With no rows, the raw data object is returned as is, not an RspPage, so callers can
        // receive either shape.
        if (StringUtils.isEmpty(data.getString("rows"))) {
            return new ResultData(data);
        }

        List<CmsCommodityInfoBO> rows = JSON.parseArray(data.getString("rows"), CmsCommodityInfoBO.class);
        //补充下划线命名的字段
        if (CollectionUtil.isNotEmpty(rows)) {
            rows.forEach(item -> {
                item.setSku_source(item.getSkuSource());
                item.setSku_id(item.getSkuId());
                item.setCaption(item.getSkuName());
                item.setDescribe(item.getDescribe());
                item.setPicture(item.getPriPicUrl());
                item.setPrice(item.getSalePrice());
                item.setVendor_id(item.getVendorId());
                item.setVendor_name(item.getVendorName());
                item.setSupplier_shop_id(item.getSupplierShopId());
            });
        }

        // Page size comes from the request, while page number and total record count come from the
        // reply.
        RspPage rspPage = new RspPage(reqBo.getPageSize(),
                data.getInteger("pageNo"), rows, data.getLong("recordsTotal"));

        return new ResultData(rspPage);
    }
}
