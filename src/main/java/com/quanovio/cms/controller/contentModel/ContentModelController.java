/*
 * Serves the POST endpoints under /ms/contentModel/ that list, fetch, create, rename and delete
 * custom content models. Each endpoint hands persistence to the injected ContentModelService and
 * wraps the outcome in a ResultData, returning a false result with a message when checks fail.
 * Checks run here, before the service: ids must be present, names go through
 * AbstractStringUtil.check with a limit of 50, and new table names must match TABLE_REGEX. Saving
 * builds the final table name from the prefix, the user's name, the separator and the digit 1, and
 * it rejects a name that already exists before asking the service to insert.
 */
package com.quanovio.cms.controller.contentModel;

import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.MdiyContentModelBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.contentModel.ContentModelService;
import com.quanovio.cms.utils.AbstractStringUtil;
import com.quanovio.cms.utils.RegexUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "自定义模型管理相关Api")
@RequestMapping("/ms/contentModel/")
public class ContentModelController {

    /**
     * Prefix put in front of the user-supplied table name; it is also passed to insertModel.
     */
    private static final String TABLE_NAME_PREFIX = "mdiy_";

    /**
     * Separator placed between the user's name and the trailing 1, so "news" becomes
     * "mdiy_news_1".
     */
    private static final String TABLE_NAME_SPLIT = "_";

    //表名正则
    private static final String TABLE_REGEX = "^[a-z_0-9]+$";


    @Resource
    private ContentModelService contentModelService;


    /**
     * 模型列表查询
     *
     * @param contentModel
     * @return
     */
    @RequestMapping(value = "/listContentModel", method = RequestMethod.POST)
    @ApiOperation(value = "自定义模型列表查询")
    @ApiImplicitParams({
            // Swagger metadata only: the value actually arrives as a field of the JSON body bound
            // to MdiyContentModelBO.
            @ApiImplicitParam(paramType = "query", name = "cmTipsName", value = "模型名称", required = false, dataType = "String")
    })
    public ResultData listContentModel(@RequestBody MdiyContentModelBO contentModel) {
        // The service builds the page wrapper itself, and it is returned unchanged.
        RspPage<MdiyContentModelBO> list = contentModelService.listContentModel(contentModel);
        return new ResultData<>(list);
    }


    /**
     * 模型列表查询生成下拉框
     *
     * @return
     */
    @RequestMapping(value = "/listToSelect", method = RequestMethod.POST)
    @ApiOperation(value = "自定义模型列表查询生成下拉框")
    public ResultData listToSelect() {
        // Takes no filter or paging input, so the select box gets whatever list the service
        // returns.
        List<MdiyContentModelBO> mdiyContentModelBOList = contentModelService.listContentModelForSelect();
        return new ResultData<>(mdiyContentModelBOList);
    }



    /**
     * 根据模型id查询单个模型信息
     *
     * @param contentModelBO
     * @return
     */
    @RequestMapping(value = "/queryContentModelById", method = RequestMethod.POST)
    @ApiOperation(value = "根据模型id查询模型信息")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "cmId", value = "模型id", required = true, dataType = "Long")
    })
    public ResultData queryContentModelById(@RequestBody MdiyContentModelBO contentModelBO) {
        // Rejects both a null and a non-positive id before any lookup, so cmId 0 returns "未指定模型"
        // without calling the service.
        if (contentModelBO.getCmId() == null || contentModelBO.getCmId() <= 0) {
            return new ResultData<>(false, "未指定模型");
        } else {
            MdiyContentModelPO contentModelPO = contentModelService.selectByPrimaryKey(contentModelBO.getCmId());
            // A missing row gives a false result with a message rather than an empty payload.
            if (contentModelPO == null) {
                return new ResultData<>(false, "未找到模型");
            }
            // Overwrites the request object with the stored row.
            BeanUtils.copyProperties(contentModelPO, contentModelBO);
            // This is the same instance that came in the request, now holding the stored values;
            // BO properties that the PO lacks keep whatever the caller sent.
            return new ResultData<>(contentModelBO);
        }
    }

    /**
     * 删除自定义内容模型实体
     *
     * @param mdiyContentModelBO id
     * @return
     */
    @RequestMapping(value = "/deleteContentModel", method = RequestMethod.POST)
    @ApiOperation(value = "删除自定义模型")
    @MethodLog(remark = "删除自定义模型")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "cmId", value = "模型id", required = true, dataType = "Long")
    })
    public ResultData deleteContentModel(@RequestBody MdiyContentModelBO mdiyContentModelBO) {
        // This method does not check the id; the response is true whenever the service call
        // returns without throwing.
        contentModelService.deleteContentModel(mdiyContentModelBO);
        return new ResultData<>(true);
    }

    /**
     * 编辑自定义模型实体
     *
     * @param contentModelBO 实体
     * @return
     */
    @RequestMapping(value = "/updateContentModel", method = RequestMethod.POST)
    @ApiOperation(value = "更新自定义模型实体")
    @MethodLog(remark = "更新自定义内容模型实体")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "cmId", value = "模型id数组", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "cmTipsName", value = "模型名称", required = true, dataType = "String")
    })
    public ResultData update(@RequestBody MdiyContentModelBO contentModelBO) {
        // StringUtils.isEmpty on a Long is true only for null, so only a missing id is rejected
        // here.
        if (StringUtils.isEmpty(contentModelBO.getCmId())) {
            return new ResultData<>(false, "未指定模型");
        } else if (!AbstractStringUtil.check(contentModelBO.getCmTipsName(), 50)) {
            return new ResultData<>(false, "模型名不能为空，且长度小于50");
        }
        // Only the id and the display name are copied, so no other request field reaches the
        // update.
        MdiyContentModelPO contentModelPO = new MdiyContentModelPO();
        contentModelPO.setCmId(contentModelBO.getCmId());
        contentModelPO.setCmTipsName(contentModelBO.getCmTipsName());
        contentModelService.updateByPrimaryKeySelective(contentModelPO);
        return new ResultData<>(true);
    }

    /**
     * 新增自定义模型实体
     *
     * @param contentModelBO 实体
     * @return
     */
    @RequestMapping(value = "/saveContentModel", method = RequestMethod.POST)
    @ApiOperation(value = "保存自定义模型实体")
    @MethodLog(remark = "保存自定义内容模型实体")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "cmTipsName", value = "模型名称", required = true, dataType = "String"),
            @ApiImplicitParam(paramType = "query", name = "cmTableName", value = "模型表明", required = true, dataType = "String")
    })
    public ResultData saveContentModel(@RequestBody MdiyContentModelBO contentModelBO) {
        // The checks run in order (name, table-name length, table-name pattern) and the first
        // failure is returned.
        if (!AbstractStringUtil.check(contentModelBO.getCmTipsName(), 50)) {
            return new ResultData<>(false, "模型名不能为空，且长度小于50");
        } else if (!AbstractStringUtil.check(contentModelBO.getCmTableName(), 50)) {
            return new ResultData<>(false, "模型表名不能为空，且长度小于50");
        } else if (!RegexUtil.match(TABLE_REGEX, contentModelBO.getCmTableName())) {
            // TABLE_REGEX allows only lowercase letters, digits and underscores: "news_v2" passes,
            // "News" and "news-v2" fail.
            return new ResultData<>(false, "表名仅限小写英文字符、下划线和数字");
        }
        MdiyContentModelPO mdiyContentModelPO = new MdiyContentModelPO();
        // For input "article" the composed name is "mdiy_article_1"; this PO serves only the
        // duplicate check below.
        mdiyContentModelPO.setCmTableName(TABLE_NAME_PREFIX + contentModelBO.getCmTableName() + TABLE_NAME_SPLIT + 1);
        // A model already registered under the composed name stops the save before anything is
        // inserted.
        if (contentModelService.selectByCmtablename(mdiyContentModelPO.getCmTableName()) != null) {
            return new ResultData<>(false, "该表明已存在");
        }
        // The service receives the raw BO plus the prefix and separator and builds the table name
        // itself.
        contentModelService.insertModel(TABLE_NAME_PREFIX, contentModelBO, TABLE_NAME_SPLIT);
        return new ResultData<>(true, "保存成功");
    }

}
