/*
 * Serves the paged operation-log listing at /ms/systemlog/listLog. The JSON body is bound to
 * SystemLogReqBO, which the Swagger annotations describe as optional time-range, description and
 * user-name filters plus a required page number and size. The service does all filtering and
 * paging, and this controller only wraps the resulting page in a ResultData. A ParseException
 * raised by the service is declared and passes directly to the caller.
 */
package com.quanovio.cms.controller.systemLog;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.SystemLogBO;
import com.quanovio.cms.model.bo.SystemLogReqBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.service.systemlog.SystemLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "操作记录管理相关Api")
@RequestMapping("/ms/systemlog")
public class SystemLogController {
    @Resource
    SystemLogService systemLogService;


    @RequestMapping(value = "/listLog", method = RequestMethod.POST)
    @ApiOperation(value = "操作记录列表展示")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "sdate", value = "开始时间", required = false, dataType = "Date"),
            @ApiImplicitParam(paramType = "query", name = "edate", value = "结束时间", required = false, dataType = "Date"),
            @ApiImplicitParam(paramType = "query", name = "logDesc", value = "日志描述", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "logUserName", value = "用户名", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "pageNo", value = "页数", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "pageSize", value = "每页个数", required = true, dataType = "Integer")
    })
    public ResultData listLog(@RequestBody SystemLogReqBO systemLogReqBO) throws ParseException {
        // The whole request object is passed through, so the service alone decides how absent
        // filters and the paging values are handled.
        RspPage<SystemLogBO> listRspPage = systemLogService.queryLogByTimeAndUserNameAndDesc(systemLogReqBO);
        // The page object becomes the payload of a ResultData built from the page alone.
        return new ResultData<>(listRspPage);
    }

}
