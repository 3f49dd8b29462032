/*
 * Exposes four POST endpoints under /ms/generate that hand a single id to GeneraterComponent for
 * static generation or preview of columns and articles. Each handler binds the JSON request body
 * to ColumnBO or ArticleBO, takes out one id and returns the component's ResultData unchanged.
 * Validation, rendering and error handling therefore all sit in the component. Exceptions the
 * component throws propagate straight out of the handlers.
 */
package com.quanovio.cms.controller.generater;

import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.bo.ColumnBO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Request scope gives every HTTP request its own controller instance, with the component injected
 * into each new instance.
 */
@RestController
@Api(tags = "静态化相关Api")
@RequestMapping("/ms/generate")
@Scope("request")
public class GeneraterController {

    @Resource
    GeneraterComponent generaterComponent;


    @RequestMapping(value = "/generateArticle", method = RequestMethod.POST)
    @ApiOperation(value = "静态化文章")
    @MethodLog(remark = "静态化文章")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long")})
    public ResultData generateArticle(@RequestBody ColumnBO columnBO) throws Exception {
        // Only the body's column id is used, and it goes to the article generation call rather
        // than an article id.
        return generaterComponent.generateArticle(columnBO.getColumnId());
    }


    @RequestMapping(value = "/generateColumn", method = RequestMethod.POST)
    @ApiOperation(value = "静态化栏目")
    @MethodLog(remark = "静态化栏目")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long")})
    public ResultData generateColumn(@RequestBody ColumnBO columnBO) throws Exception {
        // Takes the same body shape as generateArticle but routes the column id to column
        // generation.
        return generaterComponent.generateColumn(columnBO.getColumnId());
    }

    @RequestMapping(value = "/previewArticle", method = RequestMethod.POST)
    @ApiOperation(value = "文章预览")
    @MethodLog(remark = "文章预览")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "articleId", value = "文章id", required = true, dataType = "Long")})
    public ResultData previewArticle(@RequestBody ArticleBO articleBO) throws Exception {
        // This is the only endpoint keyed by article id, so it binds ArticleBO instead of
        // ColumnBO.
        return generaterComponent.previewArticle(articleBO.getArticleId());
    }

    @RequestMapping(value = "/previewColumn", method = RequestMethod.POST)
    @ApiOperation(value = "栏目预览")
    @MethodLog(remark = "栏目预览")
    @ApiImplicitParams(value = {
            @ApiImplicitParam(paramType = "query", name = "columnId", value = "栏目id", required = true, dataType = "Long")})
    public ResultData previewColumn(@RequestBody ColumnBO columnBO) throws Exception {
        // Like the other handlers, it returns whatever ResultData the component builds, failures
        // included.
        return generaterComponent.previewColumn(columnBO.getColumnId());
    }
}
