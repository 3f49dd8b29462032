/*
 * Exposes CMS operations to outside callers as JSON endpoints under /cms/service: deleting,
 * adding, updating and searching articles, creating and publishing columns, and listing a column's
 * children. Each handler checks its required fields first. If one is missing, it returns a failed
 * ResultData with a message; otherwise it hands the work to the injected services. Some handlers
 * bind the body with @RequestBody, while others read the raw request stream as UTF-8 and parse it
 * themselves with fastjson or org.json before pulling out keys. Column creation turns names and
 * codes into ids through the content model, template and column services before saving.
 */
package com.quanovio.cms.api;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.quanovio.cms.api.bo.ColumnApiBO;
import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsCustomizeReqBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.service.column.ColumnService;
import com.quanovio.cms.service.contentModel.ContentModelService;
import com.quanovio.cms.service.customize.CmsCustomizeService;
import com.quanovio.cms.service.template.TemplateFileService;
import com.quanovio.cms.utils.AbstractStringUtil;
import com.quanovio.cms.utils.KeyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cms/service")
public class CmsApi {

    /**
     * Services injected by Spring; the handlers only check input and pass the work to them.
     */
    @Resource
    ArticleService articleService;
    @Resource
    private ColumnService columnService;
    @Resource
    GeneraterComponent generaterComponent;
    @Resource
    ContentModelService contentModelService;
    @Resource
    TemplateFileService templateFileService;
    @Resource
    CmsCustomizeService cmsCustomizeService;

    /**
     * 根据栏目编码删除栏目下文章，支撑外部接口，参数为json格式
     *
     * @param columnApiBO 根据栏目编码删除栏目下文章,包含code字段
     * @return ResultData 结果集
     */
    @RequestMapping("/delArticleByColumnCodeService.do")
    @MethodLog(remark = "Api根据栏目编码删除文章")
    public ResultData delArticleByColumnCodeService(@RequestBody ColumnApiBO columnApiBO) throws Exception {
        // A null or empty code is rejected before any deletion, so a missing code never reaches
        // the service.
        if (StringUtils.isEmpty(columnApiBO.getCode())) {
            return new ResultData(false, "未指定栏目编码");
        }
        articleService.delArticleByColumnCode(columnApiBO.getCode());
        return new ResultData(true);
    }

    /**
     * 新增文章，支撑外部接口，参数为json数组格式
     *
     * @param request 请求体为文章json数组
     * @return ResultData 结果集
     */
    @RequestMapping("/addMultiArticleService.do")
    @MethodLog(remark = "Api新增文章")
    public ResultData addMultiArticle(HttpServletRequest request) throws Exception {
        // The whole body is read as UTF-8 and must be a JSON array at its top level; an object or
        // malformed text makes the org.json constructor throw. The array goes to the service
        // unchanged, and the service builds the returned ResultData.
        InputStream is = request.getInputStream();
        String contentStr = IOUtils.toString(is, StandardCharsets.UTF_8);
        JSONArray array = new JSONArray(contentStr);
        return articleService.addMultiArticleForApi(array);
    }

    /**
     * 根据文章id批量删除文章，请求体中articleIds为文章id数组
     *
     * @param request 请求
     * @return ResultData 结果集
     */
    @RequestMapping("/batchDelArticleByIdService.do")
    @ResponseBody
    @MethodLog(remark = "Api根据文章id删除文章")
    public ResultData batchDelArticleById(HttpServletRequest request) throws Exception {
        InputStream is = request.getInputStream();
        String contentStr = IOUtils.toString(is, "utf-8");
        // The body must be a JSON object, and its articleIds value is cast to a fastjson array, so
        // a value that is not an array throws ClassCastException; success is returned whenever the
        // service call does not throw.
        Map maps = (Map) JSON.parse(contentStr, Feature.DisableSpecialKeyDetect);
        com.alibaba.fastjson.JSONArray array = (com.alibaba.fastjson.JSONArray) maps.get("articleIds");
        articleService.batchDelArticleByIdForApi(array);
        return new ResultData(true);
    }

    /**
     * 根据文章id修改文章，支撑外部接口，参数为json格式，需包含articleId与basicTitle
     *
     * @return ResultData 结果集
     */
    @RequestMapping("/updateArticleService.do")
    @ResponseBody
    @MethodLog(remark = "Api更新文章")
    public ResultData updateArticleForApi(HttpServletRequest request) throws IOException, BusinessException {
        InputStream is = request.getInputStream();
        String contentStr = IOUtils.toString(is, "utf-8");
        Map maps = (Map) JSON.parse(contentStr, Feature.DisableSpecialKeyDetect);
        // articleId may arrive as a number or a string, and toString turns either into text (for
        // example 42 becomes "42"); Long.valueOf then parses it and throws NumberFormatException
        // for an id that is not numeric.
        String articleId = maps.get("articleId") == null ? null : maps.get("articleId").toString();
        String basicTitle = (String) maps.get("basicTitle");
        if (AbstractStringUtil.isBlank(articleId)) {
            return new ResultData(false, "文章Id不能为空");
        }
        // The lookup runs before the title check, so when the title is blank and the article is
        // also missing, the title message is the one returned.
        ArticlePO articlePO = articleService.selectByPrimaryKey(Long.valueOf(articleId));
        if (AbstractStringUtil.isBlank(basicTitle)) {
            return new ResultData(false, "文章标题不可为空！");
        } else if (AbstractStringUtil.isBlank(articlePO)) {
            return new ResultData(false, "该文章实体不存在");
        }
        // The whole parsed map is passed on, not just the id and title, so any other keys in the
        // body also reach the service.
        articleService.updateArticleForApi(maps);
        return new ResultData(true);
    }

    /**
     * 根据栏目编码静态化栏目，支撑外部接口，参数为json格式，需包含columnCode
     *
     * @param request 请求
     * @return ResultData 结果集
     */
    @RequestMapping("/generateColumnByCodeService.do")
    @ResponseBody
    @MethodLog(remark = "Api静态化栏目")
    public ResultData generateColumnByCode(HttpServletRequest request) throws Exception {
        InputStream is = request.getInputStream();
        String contentStr = IOUtils.toString(is, "utf-8");
        Map maps = (Map) JSON.parse(contentStr, Feature.DisableSpecialKeyDetect);
        // columnCode must be a JSON string; a numeric value fails the cast.
        String columnCode = (String) maps.get("columnCode");
        if (AbstractStringUtil.isBlank(columnCode)) {
            return new ResultData(false, "栏目编码不能为空！");
        }
        // The column is found first, so an unknown code gives a failure result instead of reaching
        // static generation.
        ColumnPO column = columnService.queryColumnByCode(columnCode);
        if (AbstractStringUtil.isBlank(column)) {
            return new ResultData(false, "栏目不存在");
        }
        columnService.generateColumnByCode(column);
        return new ResultData(true);
    }

    /**
     * 根据栏目编码查询文章
     *
     * @param columnApiBO 查询条件
     * @return ResultData 结果集
     */
    @RequestMapping("/searchArticleService.do")
    @ResponseBody
    public ResultData searchArticle(@RequestBody ColumnApiBO columnApiBO) throws Exception {
        // This empty result is either returned holding only an error message or passed to the
        // service to be filled in.
        ResultData result = new ResultData();
        if (AbstractStringUtil.isBlank(columnApiBO.getCode())) {
            result.setErrorMessage("栏目编码不可为空!");
            return result;
        }
        return articleService.searchArticleForApi(result, columnApiBO);
    }

    /**
     * 新增栏目，参数为json格式
     *
     * @param column 栏目信息
     * @return ResultData 结果集
     */
    @RequestMapping(value = "/addColumnService.do",
            method = {RequestMethod.POST})
    @ResponseBody
    @MethodLog(remark = "Api新增栏目")
    public ResultData saveColumn(@RequestBody ColumnBO column) {
        if (StringUtils.isEmpty(column.getColumnTitle())) {
            return new ResultData(false, "栏目标题为空");
        }
        if (StringUtils.isEmpty(column.getColumnCode())) {
            return new ResultData(false, "栏目编码为空");
        }
        // Codes must be unique: any existing column with the same code rejects the request before
        // names are resolved or anything is saved.
        if (columnService.countColumnByCode(column.getColumnCode()) != 0) {
            return new ResultData(false, "该编码已经存在");
        } else {
            column = paramColumn(column);
            columnService.saveColumn(column);
        }
        return new ResultData(true);
    }

    // 根据名称与编码解析栏目关联的内容模型、模板及父栏目id
    private ColumnBO paramColumn(ColumnBO columnBO) {
        // Changes and returns the same object: the content model table name and the page and list
        // template names are each replaced by their ids.
        columnBO.setColumnCmId(contentModelService.queryCmId(columnBO.getColumnCmTable()));
        columnBO.setColumnUrl(templateFileService.queryTemplateId(columnBO.getColumnUrlName()));
        columnBO.setColumnListUrl(templateFileService.queryTemplateId(columnBO.getColumnListUrlName()));
        // With no parent code, the column is stored with parent id 0; otherwise the parent's id is
        // looked up by its code.
        if (StringUtils.isEmpty(columnBO.getColumnParentCode())) {
            columnBO.setColumnParentId(Long.valueOf(0));
        } else {
            columnBO.setColumnParentId(columnService.queryIdByCode(columnBO.getColumnParentCode()));
        }
        return columnBO;
    }


    @RequestMapping(value = "/customizeSync.do",
            method = {RequestMethod.POST})
    @ResponseBody
    public ResultData customizeSync(@RequestBody CmsCustomizeReqBO reqBO) throws Exception {
        // Forwards the body unchanged; the service builds the response.
        return cmsCustomizeService.customizeSync(reqBO);
    }

    @RequestMapping(value = "/getChildColumnByCode.do",
            method = {RequestMethod.POST})
    @ResponseBody
    @MethodLog(remark = "根据编码获取栏目信息")
    public ResultData getChildColumnByCode(@RequestBody ColumnBO columnBo) {
        if (StringUtils.isEmpty(columnBo.getColumnCode())) {
            return new ResultData(false, "栏目编码不能为空");
        }
        ColumnPO columnPo = columnService.queryColumnByCode(columnBo.getColumnCode());
        if (ObjectUtil.isEmpty(columnPo)) {
            return new ResultData(false, "根据栏目编码未获取到栏目信息");
        }
        // Children are fetched by the parent's id, not by its code.
        List<ColumnBO> columnBOList = columnService.queryColumnByParentColumnId(columnPo.getColumnId());
        // Each child gets a page path built by plain concatenation; for example, the code news
        // gives the access URL followed by upload/cms/column/news/index.html.
        columnBOList.forEach(item -> item.setColumnPath(KeyUtil.getFileAccessUrl() + "upload/cms/column/" + item.getColumnCode() + "/index.html"));
        // The parent and its children are both round-tripped through JSON text, so the children
        // can be attached to the parent under a childColumnList key in one object.
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(JSON.toJSONString(columnBOList));
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(columnPo));
        jsonObject.put("childColumnList", jsonArray);
        return new ResultData(jsonObject);
    }
}
