/*
 * Serves the POST endpoints under /ms/contentModelField for the fields of a custom content model.
 * Listing starts a PageHelper page, loads the model's fields, copies each PO into a BO and adds a
 * readable label for its fieldType from ContentModelFieldEnum. Save, delete and queryField pass
 * the request body straight to ContentModelFieldService, which builds the ResultData itself. The
 * single-field query and the update work in this controller: the update checks the id and the hint
 * text, then copies three fields into a fresh PO.
 */
package com.quanovio.cms.controller.contentModelField;

import com.github.pagehelper.Page;
import com.github.pagehelper.page.PageMethod;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.constant.ContentModelFieldEnum;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.MdiyContentModeFieldBO;
import com.quanovio.cms.model.bo.MdiyContentModelBO;
import com.quanovio.cms.model.bo.QueryFieldReqBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.service.contentModelField.ContentModelFieldService;
import com.quanovio.cms.utils.AbstractStringUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "自定义模型字段相关")
@RequestMapping(value = "/ms/contentModelField")
public class ContentModelFieldController {


    /**
     * Injected by name; all persistence for this controller goes through it.
     */
    @Resource
    private ContentModelFieldService contentModelFieldService;

    /**
     * 查询自定义模型字段列表
     *
     * @param contentModelBO
     * @return
     */
    @RequestMapping(value = "/listContentModelField", method = RequestMethod.POST)
    @ApiOperation("查询自定义模型字段列表")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "cmId", value = "模型id", required = true, dataType = "Long")
    })
    public ResultData listContentModelField(@RequestBody MdiyContentModelBO contentModelBO) {
        // StringUtils.isEmpty on a Long only catches null, so any non-null cmId goes on to the
        // query.
        if (StringUtils.isEmpty(contentModelBO.getCmId())) {
            return new ResultData<>(false, "未指定模型");
        } else {
            // PageHelper applies the started page to the next query on this thread, so this call
            // must stay directly before getListByCmId; pageNo and pageSize must be non-null or
            // intValue throws. For example, pageNo 2 with pageSize 10 selects rows 11–20.
            Page page = PageMethod.startPage(contentModelBO.getPageNo().intValue(), contentModelBO.getPageSize().intValue());
            List<MdiyContentModeFieldPO> list = contentModelFieldService.getListByCmId(contentModelBO.getCmId());

            // Each PO is copied into a new BO, so the resulting list carries none of PageHelper's
            // count information.
            List<MdiyContentModeFieldBO> boList = list.stream().map(contentModeFieldPO -> {
                MdiyContentModeFieldBO mdiyContentModeFieldBO = new MdiyContentModeFieldBO();
                BeanUtils.copyProperties(contentModeFieldPO, mdiyContentModeFieldBO);
                // The enum map is keyed by strings, so the Integer type is joined with "" to form
                // the key: 1 becomes "1". A null type becomes "null", and a key that is not in the
                // map leaves the label null.
                mdiyContentModeFieldBO.setFieldTypeString(ContentModelFieldEnum.toMap().get(contentModeFieldPO.getFieldType() + ""));
                return mdiyContentModeFieldBO;
            }).collect(Collectors.toList());

            // The total comes from the Page returned by startPage, because boList is a plain list
            // built by the stream.
            RspPage rspPage = new RspPage(contentModelBO.getPageSize(), contentModelBO.getPageNo()
                    , boList, page.getTotal());
            return new ResultData<>(rspPage);
        }
    }

    /**
     * 保存自定义模型字段实体
     *
     * @param contentModeFieldBO 实体
     * @return
     */
    @RequestMapping(value = "/saveContentModelField", method = RequestMethod.POST)
    @ApiOperation("新增自定义模型字段")
    @MethodLog(remark = "新增自定义模型字段")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "fieldTipsName", value = "字段提示文字", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "fieldFieldName", value = "字段名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "fieldCmid", value = "绑定内容模型表ID", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "fieldType", value = "字段类型(如：1单行文本 2多行文本...)", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "fieldTypeString", value = "字段对应的字段类型中文名称", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "fieldDefault", value = "字段的默认值", required = false, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "fieldIsNull", value = "判断字段为必填还是可选 0:必填 1:可选", required = false, dataType = "Integer"),
            @ApiImplicitParam(paramType = "query", name = "fieldLength", value = "字段长度", required = false, dataType = "Integer")
    })
    public ResultData saveContentModelField(@RequestBody MdiyContentModeFieldBO contentModeFieldBO) {
        // The service returns the ResultData itself, so the checks and messages for saving a field
        // are handled there.
        return contentModelFieldService.saveContentModelField(contentModeFieldBO);
    }

    /**
     * 删除自定义模型字段模型实体
     */
    @RequestMapping(value = "/deleteContentModelField", method = RequestMethod.POST)
    @ApiOperation(value = "删除自定义模型字段")
    @MethodLog(remark = "删除自定义字段模型实体")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "fieldId", value = "自定义模型id", required = true, dataType = "Long")
    })
    public ResultData deleteContentModelField(@RequestBody MdiyContentModeFieldBO mdiyContentModeFieldBO) {
        // The outcome and its message come from the service unchanged.
        return contentModelFieldService.deleteContentModelField(mdiyContentModeFieldBO);

    }

    /**
     * 获取字段详细信息
     *
     * @return
     */
    @RequestMapping(value = "/queryContentModelField", method = RequestMethod.POST)
    @ApiOperation("获取字段详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "fieldId", value = "自定义模型id", required = true, dataType = "Long")
    })
    public ResultData queryContentModelField(@RequestBody MdiyContentModeFieldBO contentModeFieldBO){
        // fieldId is passed on without a check; a null result from the lookup becomes the
        // not-found message.
        MdiyContentModeFieldPO mdiyContentModeFieldPO = contentModelFieldService.selectByPrimaryKey(contentModeFieldBO.getFieldId());
        if (mdiyContentModeFieldPO == null) {
            return new ResultData<>(false, "未找到自定义模型字段");
        }
        MdiyContentModeFieldBO mdiyContentModeFieldBO = new MdiyContentModeFieldBO();
        // Unlike the listing, this response does not fill fieldTypeString.
        BeanUtils.copyProperties(mdiyContentModeFieldPO,mdiyContentModeFieldBO);
        return new ResultData<>(mdiyContentModeFieldBO);
    }

    /**
     * 更新实体
     *
     * @return
     */
    @RequestMapping(value = "/updateContentModelField", method = RequestMethod.POST)
    @ApiOperation("更新自定义字段实体")
    @MethodLog(remark = "更新自定义字段模型实体")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "fieldId", value = "自增长ID", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "fieldTipsName", value = "字段提示文字", required = true, dataType = "String")
    })
    public ResultData updateContentModelField(@RequestBody MdiyContentModeFieldBO mdiyContentModeFieldBO) {
        // A null fieldId is rejected here, while any non-null value goes on to the update.
        if (StringUtils.isEmpty(mdiyContentModeFieldBO.getFieldId())) {
            return new ResultData<>(false, "未指定模型字段");
        } else if (!AbstractStringUtil.check(mdiyContentModeFieldBO.getFieldTipsName(), 50)) {
            return new ResultData<>(false, "提示文字不能为空，且长度小于50");
        }
        // Only the id, hint text and default value are copied; fieldDefault is not checked and may
        // be null.
        MdiyContentModeFieldPO mdiyContentModeFieldPO = new MdiyContentModeFieldPO();
        mdiyContentModeFieldPO.setFieldId(mdiyContentModeFieldBO.getFieldId());
        mdiyContentModeFieldPO.setFieldTipsName(mdiyContentModeFieldBO.getFieldTipsName());
        mdiyContentModeFieldPO.setFieldDefault(mdiyContentModeFieldBO.getFieldDefault());
        contentModelFieldService.updateByPrimaryKeySelective(mdiyContentModeFieldPO);
        return new ResultData<>(true);
    }

    /**
     * 查询自定义模型字段列表信息给栏目模型
     *
     * @param queryFieldReqBO
     * @return
     */
    @RequestMapping(value = "/queryField", method = RequestMethod.POST)
    @ApiOperation("返回cms模块的自定义模型的html页面（适用于cms模块）")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "basicId", value = "表单id", required = false, dataType = "Long")
    })
    public ResultData queryField(@RequestBody QueryFieldReqBO queryFieldReqBO) {
        // Column and form ids go to the service unchecked, and its ResultData is returned as is.
        return contentModelFieldService.queryField(queryFieldReqBO);
    }
}
