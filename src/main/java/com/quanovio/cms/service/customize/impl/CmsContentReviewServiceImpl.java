/*
 * Sends content to an external review endpoint as a JSON POST and turns its reply into a
 * CmsContentReviewRspBO. With no endpoint configured, the content is marked passed without any
 * call. Transport errors and empty replies return a reply with code "1". Otherwise the parsed
 * reply is returned after logging whether it passed.
 */
package com.quanovio.cms.service.customize.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;
import com.quanovio.cms.service.customize.CmsContentReviewService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 内容审核业务层实现
 *
 */
@Service("cmsContentReviewService")
public class CmsContentReviewServiceImpl implements CmsContentReviewService {

    private static final Logger log = LoggerFactory.getLogger(CmsContentReviewServiceImpl.class);

    /**
     * Defaults to an empty string when the property is absent, which switches auditing off.
     */
    @Value("${saas.content.review.url:}")
    private String reviewUrl;

    @Override
    public CmsContentReviewRspBO audit(CmsContentReviewReqBO reqBo) {
        CmsContentReviewRspBO retBo = new CmsContentReviewRspBO();
        // Every return made before the reply is parsed keeps this code, except the empty-URL case.
        retBo.setCode("1");

        if (StrUtil.isEmpty(reviewUrl)) {
            log.info("审核接口地址为空，不做内容审核。");
            retBo.setCode("0");
            retBo.setMessage("审核接口地址为空，不做内容审核。");
            retBo.pass();

            return retBo;
        }

        log.info("调用内容审核接口入参：{}", JSON.toJSONString(reqBo));

        String result;
        try {
            result = HttpUtil.post(reviewUrl, JSON.toJSONString(reqBo));
        } catch (Exception e) {
            log.error("调用内容审核接口异常：{}", e.getMessage());
            e.printStackTrace();
            return retBo;
        }

        if (StrUtil.isEmpty(result)) {
            log.error("审核接口返回结果为空");
            retBo.setMessage("审核接口返回结果为空");
            return retBo;
        }

        // The parsed response replaces the default object. Code "0" with a data result of "PASS",
        // in any letter case, counts as passing.
        retBo = JSON.parseObject(result, CmsContentReviewRspBO.class);
        if ("0".equalsIgnoreCase(retBo.getCode())) {
            if ("PASS".equalsIgnoreCase(retBo.getData().getResult())) {
                log.info("内容审核成功");
                return retBo;
            }

            log.info("内容审核失败：{}, {}", retBo.getMessage(), retBo.getData().getResultStr());

            return retBo;
        }

        // 接口调用失败
        log.error("接口调用失败：{}", retBo.getMessage());
        retBo.setMessage(retBo.getMessage());
        return retBo;
    }
}
