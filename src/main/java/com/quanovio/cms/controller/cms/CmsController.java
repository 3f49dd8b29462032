/*
 * Exposes one POST endpoint, /ms/cms/syncRedis, which asks ResourceService to synchronise Redis
 * data and reports success.
 */
package com.quanovio.cms.controller.cms;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.service.resource.ResourceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc: 用于fastDFS下同步redis数据
 */
@Api(tags = "用于fastDFS下同步redis数据")
@RestController
@RequestMapping("/ms/cms")
public class CmsController {

    @Resource
    private ResourceService resourceService;

    @ApiOperation(value = "用于fastDFS下同步redis数据")
    @RequestMapping(value = "/syncRedis", method = RequestMethod.POST)
    public ResultData syncRedis(){
        // The call takes no input and returns nothing to inspect; success true is returned
        // whenever syncRedis returns without throwing.
        resourceService.syncRedis();
        return new ResultData(true);
    }
}
