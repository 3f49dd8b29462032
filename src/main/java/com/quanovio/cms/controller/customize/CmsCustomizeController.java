/*
 * Exposes four POST endpoints under /ms/customize. Each one reads a JSON request body and hands it
 * unchanged to a service, and that service's ResultData becomes the response. Three endpoints
 * share the customize service and its request type; the search-engine endpoint uses the other
 * service. No checking happens here, so validation and errors come from the services.
 */
package com.quanovio.cms.controller.customize;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsCustomizeReqBO;
import com.quanovio.cms.model.bo.CmsSearchEnginReqBO;
import com.quanovio.cms.service.customize.CmsCustomizeService;
import com.quanovio.cms.service.customize.CmsSearchEnginService;

import java.io.IOException;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 相关信息维护API
 *
 */

@RestController
@RequestMapping("/ms/customize")
public class CmsCustomizeController {
    /**
     * Both services arrive through the constructor and are final, so every endpoint uses the same
     * instances for the life of the controller.
     */
    private final CmsCustomizeService cmsCustomizeService;
    private final CmsSearchEnginService cmsSearchEnginService;

    public CmsCustomizeController(CmsCustomizeService cmsCustomizeService, CmsSearchEnginService cmsSearchEnginService) {
        this.cmsCustomizeService = cmsCustomizeService;
        this.cmsSearchEnginService = cmsSearchEnginService;
    }

    /**
     * 新增定制化设置
     */
    @PostMapping("/addRelInfo")
    @ResponseBody
    public ResultData addRelInfo(@RequestBody CmsCustomizeReqBO cmsCustomizeReqBO) throws IOException {
        // An IOException from the service is not caught here and propagates to Spring's exception
        // handling.
        return cmsCustomizeService.addRelInfo(cmsCustomizeReqBO);
    }


    /**
     * 修改定制化设置
     */
    @PostMapping("/updateRelInfo")
    @ResponseBody
    public ResultData updateRelInfo(@RequestBody CmsCustomizeReqBO cmsCustomizeReqBO) throws IOException {
        return cmsCustomizeService.updateRelInfo(cmsCustomizeReqBO);
    }

    /**
     * 查询信息维护详情
     */
    @PostMapping("/queryDetail")
    @ResponseBody
    public ResultData queryDetail(@RequestBody CmsCustomizeReqBO cmsCustomizeReqBO) {
        return cmsCustomizeService.queryDetail(cmsCustomizeReqBO);
    }

    /**
     * 查询搜索引擎列表
     */
    @PostMapping("querySearchEngin")
    @ResponseBody
    public ResultData querySearchEngin(@RequestBody CmsSearchEnginReqBO cmsSearchEnginReqBO) {
        // The mapping has no leading slash, and Spring still joins it with the class path to give
        // /ms/customize/querySearchEngin.
        return cmsSearchEnginService.querySearchEngin(cmsSearchEnginReqBO);
    }
}
