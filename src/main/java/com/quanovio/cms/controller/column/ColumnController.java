/*
 * REST endpoints under /ms/column browse the column tree and read, create, update and delete
 * columns through ColumnService. Tree browsing scopes top-level columns to a group id from
 * ColumnAuthorityComponent, while child lookups go by parent id alone. Create and update serialize
 * the whole ColumnBO to one JSON string and send it to CmsContentReviewService.audit, writing only
 * if the call succeeds and the content passes. Validation failures come back as ResultData with
 * success false and a message instead of exceptions.
 */
package com.quanovio.cms.controller.column;

import cn.hutool.core.util.IdUtil;

import com.alibaba.fastjson.JSON;
import com.quanovio.cms.config.compent.ColumnAuthorityComponent;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.service.column.ColumnService;
import com.quanovio.cms.service.customize.CmsContentReviewService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "栏目管理相关Api")
@RequestMapping("/ms/column")
public class ColumnController {


    @Resource
    private ColumnService columnService;

    /**
     * Audits column text before saveColumn and updateColumn write anything.
     */
    @Resource
    private CmsContentReviewService cmsContentReviewService;

    /**
     * Supplies the group id that scopes the root-column query in queryColumnNode.
     */
    @Resource
    private ColumnAuthorityComponent columnAuthorityComponent;

    /**
     * Returns one level of the tree. For example, columnId 5 gives the columns whose parent is
     * column 5, while null, 0 or any negative id gives the root columns of the caller's group.
     */
    @ApiOperation(value = "查询栏目树节点")
    @RequestMapping(value = "/queryColumnNode", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id，顶级节点传0或者空", required = true, dataType = "Long")
    })
    public ResultData queryColumnNode(@RequestBody ColumnBO columnBO){
        // The group id is fetched on every call but used only for the root query; child columns
        // are looked up by parent id without it.
        String columnGroup = columnAuthorityComponent.getTenantIdForSelect();
        List<ColumnBO> columnBOList;
        // Null is checked first so the comparison never unboxes a null Long.
        if(columnBO.getColumnId() != null && columnBO.getColumnId() >= 1){
            columnBOList = columnService.queryColumnByParentColumnId(columnBO.getColumnId());
        }else{
            columnBOList = columnService.queryRootColumn(columnGroup);
        }
        return new ResultData(columnBOList);
    }

    @ApiOperation(value = "根据id查询栏目信息")
    @RequestMapping(value = "/queryByColumnId", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id，顶级节点传0或者空", required = true, dataType = "Long")
    })
    public ResultData queryByColumnId(@RequestBody ColumnBO columnBO){
       // Only a null id is rejected here; 0 passes this check and goes on to the service.
       if(StringUtils.isEmpty(columnBO.getColumnId())){
            return new ResultData(false, "未选择栏目");
        }
        return new ResultData(columnService.queryByColumnId(columnBO));
    }

    @RequestMapping(value = "/saveColumn", method = RequestMethod.POST)
    @ApiOperation(value = "新增栏目")
    @MethodLog(remark = "新增栏目")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnCode", value = "栏目编码", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnTitle", value = "栏目标题", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnDescription", value = "栏目描述", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnSmallimg", value = "栏目缩略图", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnCmId", value = "栏目的内容模型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "columnUrl", value = "文章模板地址", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnListUrl", value = "栏目模板地址", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnSort", value = "栏目排序", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "columnFieldOne", value = "栏目预留字段1", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnFieldTwo", value = "栏目预留字段2", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnParentId", value = "父级栏目id, 顶级栏目传0", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "columnTerminal", value = "栏目适用终端", required = true, dataType = "Integer")
    })
    public ResultData saveColumn(@RequestBody ColumnBO column){
        // Title and code must each be non-null and non-empty; the title is checked first, so a
        // body missing both reports the title.
        if(StringUtils.isEmpty(column.getColumnTitle())){
            return new ResultData(false, "栏目标题为空");
        }
            if(StringUtils.isEmpty(column.getColumnCode())){
            return new ResultData(false, "栏目编码为空");
        }
        // The column code must be unique: any existing column with the same code, as counted by
        // countColumnByCode, blocks the save.
        if(columnService.countColumnByCode(column.getColumnCode()) != 0){
            return new ResultData(false, "该编码已经存在");
        }
        //内容审核
        CmsContentReviewReqBO reviewReqBo = new CmsContentReviewReqBO();
        // Unlike the article endpoints, the whole column object is sent as a single JSON text
        // entry with no 499-character split; fastjson leaves out null fields by default, so unset
        // fields are not reviewed.
        reviewReqBo.addTextData(IdUtil.simpleUUID(), JSON.toJSONString(column));
        CmsContentReviewRspBO reviewRspBo = cmsContentReviewService.audit(reviewReqBo);
        // isSuccess false means the review call failed and its message is returned; isPass false
        // means the content was rejected, with the reason from getResultStr. saveColumn runs only
        // when both are true.
        if (reviewRspBo.isSuccess()) {
            if (reviewRspBo.isPass() == false) {
                return new ResultData(false, "内容审核失败：" + reviewRspBo.getResultStr());
            }
            //内容审核通过
            columnService.saveColumn(column);
        } else {
            return new ResultData(false, "内容审核接口调用失败：" + reviewRspBo.getMessage());
        }
        return new ResultData(true);
    }

    @RequestMapping(value = "/deleteColumn", method = RequestMethod.POST)
    @ApiOperation(value = "删除栏目")
    @MethodLog(remark = "删除栏目")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long")
    })
    public ResultData deleteColumn(@RequestBody ColumnBO columnBO){
        // A null id is rejected; any other value, including 0, goes straight to
        // ColumnService.deleteColumn with no further checks here.
        if(StringUtils.isEmpty(columnBO.getColumnId())){
            return new ResultData(false, "未指定栏目");
        }
        columnService.deleteColumn(columnBO.getColumnId());
        return new ResultData(true);
    }

    @RequestMapping(value = "/updateColumn", method = RequestMethod.POST)
    @ApiOperation(value = "更新栏目")
    @MethodLog(remark = "更新栏目")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "columnCode", value = "栏目编码", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnTitle", value = "栏目标题", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnDescription", value = "栏目描述", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnSmallimg", value = "栏目缩略图", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnCmId", value = "栏目的内容模型", required = false, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "columnUrl", value = "文章模板地址", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnListUrl", value = "栏目模板地址", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnSort", value = "栏目排序", required = true, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "columnFieldOne", value = "栏目预留字段1", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnFieldTwo", value = "栏目预留字段2", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "columnTerminal", value = "栏目适用终端", required = false, dataType = "Integer")
    })
    public ResultData updateColumn(@RequestBody ColumnBO column){
        // Update requires the id and a title; unlike saveColumn, the column code is neither
        // required nor checked for duplicates here.
        if(StringUtils.isEmpty(column.getColumnId())){
            return new ResultData(false, "未指定栏目");
        }
        if(StringUtils.isEmpty(column.getColumnTitle())){
            return new ResultData(false, "栏目标题为空");
        }
        //内容审核
        CmsContentReviewReqBO reviewReqBo = new CmsContentReviewReqBO();
        // Same single-entry JSON audit as in saveColumn; updateColumn is called only after the
        // review call succeeds and passes.
        reviewReqBo.addTextData(IdUtil.simpleUUID(), JSON.toJSONString(column));
        CmsContentReviewRspBO reviewRspBo = cmsContentReviewService.audit(reviewReqBo);
        if (reviewRspBo.isSuccess()) {
            if (reviewRspBo.isPass() == false) {
                return new ResultData(false, "内容审核失败：" + reviewRspBo.getResultStr());
            }
            //内容审核通过
            columnService.updateColumn(column);
        } else {
            return new ResultData(false, "内容审核接口调用失败：" + reviewRspBo.getMessage());
        }
        // Success carries no data; the updated column is not returned.
        return new ResultData(true);
    }



}
