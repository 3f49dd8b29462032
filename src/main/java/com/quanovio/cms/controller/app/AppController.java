/*
 * Serves POST endpoints under /ms/app that read and update the site's application settings. Both
 * endpoints ignore the appId sent and always work on the record whose id is 1. updateApp checks
 * field lengths and normalises the logo and URL. It then copies the body onto an AppPO and writes
 * it through AppService.updateByPrimaryKey.
 */
package com.quanovio.cms.controller.app;

import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.AppBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.service.app.AppService;
import com.quanovio.cms.utils.AbstractStringUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ms/app")
@Api(tags = "应用管理相关Api")
public class AppController {
    private static final Logger logger = LogManager.getLogger(AppController.class);

    @Resource
    AppService appService;
    //应用id为1的固定
    private static final Long DEFAULT_APP_ID = 1L;

    @ApiOperation("根据id查询应用信息")
    @RequestMapping(value = "/findByAppId", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "appId", value = "应用id", required = true, dataType = "Long"),
    })
    public ResultData<AppBO> findByAppId(@RequestBody AppBO appBO) {
        // The request body is accepted but never read; the lookup always uses DEFAULT_APP_ID.
        return new ResultData<>(appService.findByAppId(DEFAULT_APP_ID));
    }

    @RequestMapping(value = "/updateApp", method = RequestMethod.POST)
    @ApiOperation("更新应用信息")
    @MethodLog(remark = "修改应用信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "appId", value = "应用id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "appName", value = "应用名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "appLogo", value = "应用logo", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "appUrl", value = "网站域名", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "appStyle", value = "网站采用的模板风格", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "appKeyword", value = "网站关键字", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "appDescription", value = "网站描述", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "appCopyright", value = "网站版权信息", required = true, dataType = "String"),
    })
    public ResultData updateApp(@RequestBody AppBO appBO) {

        // A failed check returns false with a message before anything is modified or saved.
        if (!AbstractStringUtil.check(appBO.getAppName(), 32)) {
            return new ResultData<>(false, "标题不能为空，且长度小于32");
        }

        if (!AbstractStringUtil.check(appBO.getAppUrl(), 255)) {
            return new ResultData<>(false, "域名不能为空，且长度小于255");
        }

        if (!StringUtils.isEmpty(appBO.getAppKeyword()) && appBO.getAppKeyword().length() > 255) {
            return new ResultData<>(false, "关键字总长度不能大于255");
        }

        if (!StringUtils.isEmpty(appBO.getAppDescription()) && appBO.getAppDescription().length() > 255) {
            return new ResultData<>(false, "描述长度不能大于255");
        }

        if (!StringUtils.isEmpty(appBO.getAppCopyright()) && appBO.getAppCopyright().length() > 255) {
            return new ResultData<>(false, "版权信息总长度不能大于255");
        }
        //保存logo时只获取文件名
        if (!StringUtils.isEmpty(appBO.getAppLogo())) {
            // For example, "/upload/img/logo.png" becomes "logo.png". A value with no slash gives
            // lastIndexOf -1, so the substring starts at 0 and the value is unchanged.
            appBO.setAppLogo(appBO.getAppLogo().substring(appBO.getAppLogo().lastIndexOf("/") + 1));
        }
        //去掉最后面的 “/” 或“\”
        if (appBO.getAppUrl().trim().endsWith("/") || appBO.getAppUrl().trim().endsWith("\\")) {
            appBO.setAppUrl(appBO.getAppUrl().trim().substring(0, appBO.getAppUrl().trim().length() - 1));
        }
        AppPO appUpdatePO = new AppPO();
        // BeanUtils.copyProperties also copies null values, so any property left out of the body
        // reaches appUpdatePO as null.
        BeanUtils.copyProperties(appBO, appUpdatePO);
        // The id is set after the copy because copyProperties would otherwise overwrite it with
        // the client's appId, which could redirect the update to another record.
        appUpdatePO.setAppId(DEFAULT_APP_ID);
        appService.updateByPrimaryKey(appUpdatePO);
        return new ResultData<>(true);
    }

}
