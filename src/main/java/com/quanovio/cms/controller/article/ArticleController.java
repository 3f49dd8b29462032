/*
 * REST endpoints under /ms/article list, read, create, update and delete articles, handing the
 * data work to ArticleService. Create and update first turn every non-empty request value into
 * text pieces of at most 499 characters and send them to CmsContentReviewService.audit. The
 * article is written only when the audit call succeeds and reports a pass. Failed checks come back
 * as a ResultData with success false and a message instead of an exception.
 */
package com.quanovio.cms.controller.article;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.page.PageMethod;
import com.quanovio.authority.service.AuthorityService;
import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.service.customize.CmsContentReviewService;
import com.quanovio.cms.utils.AbstractStringUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "文章管理相关Api")
@RequestMapping("/ms/article")
@RestController
public class ArticleController {

    @Resource
    ArticleService articleService;

    @Resource
    AuthorityService authorityService;

    @Resource
    CmsContentReviewService cmsContentReviewService;

    @Value("${file.accessUrl}")
    String fileAccessUrl;

    /**
     * 根据栏目id查询文章列表
     */
    @RequestMapping(value = "/listArticle", method = RequestMethod.POST)
    @ApiOperation(value = "根据栏目id查询文章列表")
    @ApiImplicitParams(value={
            @ApiImplicitParam(paramType = "query", name = "articleColumnId", value = "栏目id", required=true, dataType="Long"),
            @ApiImplicitParam(paramType = "query", name = "articleTitle", value = "文章标题", required=false, dataType="String"),
    })
    public ResultData listArticle(@RequestBody ArticleBO articleBO){
        // PageHelper binds paging to the current thread and applies it to the next query only, so
        // nothing may run between this call and queryByCron. Rows come newest first by article_id,
        // and the Page gets its total count once that query has run.
        Page page = PageMethod.startPage(articleBO.getPageNo(), articleBO.getPageSize(), "article_id DESC");
        List<ArticleBO> articleBOList = articleService.queryByCron(articleBO);
        // The response echoes the requested pageSize and pageNo, along with this page's rows and
        // the total across all pages from page.getTotal().
        RspPage rspPage = new RspPage(articleBO.getPageSize(), articleBO.getPageNo(), articleBOList, page.getTotal());
        return new ResultData(rspPage);
    }

    /**
     * 根据id查询文章
     */
    @RequestMapping(value = "/findByArticleId", method = RequestMethod.POST)
    @ApiOperation(value = "根据文章id查询文章信息")
    @ApiImplicitParams(value={
            @ApiImplicitParam(paramType = "query", name = "articleId", value = "文章id", required=true, dataType="Long"),
    })
    public ResultData findByArticleId(@RequestBody ArticleBO articleBO){
        // Spring's isEmpty treats null and the empty string as empty, so a missing articleId is
        // rejected before any lookup.
        if(StringUtils.isEmpty(articleBO.getArticleId())){
            return new ResultData(false, "未指定文章");
        }
        // The request object is replaced by the service's result, which is returned as-is.
        articleBO = articleService.findByArticleId(articleBO);
        return new ResultData(articleBO);
    }

    /**
     * 新增文章
     */
    @RequestMapping(value = "/saveArticle", method = RequestMethod.POST)
    @ApiOperation(value = "新增文章")
    @MethodLog(remark = "新增文章")
    @ApiImplicitParams(value={
            @ApiImplicitParam(paramType = "query", name = "articleColumnId", value = "栏目id", required=true, dataType="Long"),
            @ApiImplicitParam(paramType = "query", name = "articleTitle", value = "文章标题", required=true, dataType="String"),
    })
    public ResultData saveArticle(@RequestBody Map<String, Object> map) throws BusinessException {
        Long articleId;
        // The map holds the JSON body keyed by field name; a missing or empty-string
        // articleColumnId is rejected.
        if(StringUtils.isEmpty(map.get("articleColumnId"))){
            return new ResultData(false, "所属栏目不能为空");
        }
        // The title is read with a cast to String, so it must arrive as a JSON string;
        // AbstractStringUtil.check is given 255 as the length limit.
        if(!AbstractStringUtil.check((String)map.get("articleTitle"), 255)){
            return new ResultData(false, "标题不能为空，且长度小于255");
        }
        //内容审核，超长文本按499字符切分
        CmsContentReviewReqBO reviewReqBo = new CmsContentReviewReqBO();
        // Every non-empty body value goes into the audit, not just the title, with ids and numbers
        // turned into text by toString. A value over 499 characters is cut by StrUtil.cut, e.g.
        // 1200 characters become pieces of 499, 499 and 202. Each piece or short value gets its
        // own random UUID key, so equal texts are still sent as separate entries.
        map.values().forEach(item -> {
            if (ObjectUtil.isNotEmpty(item)) {
                String itemStr = item.toString();
                if (499 < itemStr.length()) {
                    String[] itemStrs = StrUtil.cut(itemStr, 499);
                    for (String str : itemStrs) {
                        reviewReqBo.addTextData(IdUtil.simpleUUID(), str);
                    }
                } else {
                    reviewReqBo.addTextData(IdUtil.simpleUUID(), itemStr);
                }
            }
        });
        // Two outcomes stop the save: isSuccess false means the review call itself failed and its
        // message is returned; isPass false means the content was rejected, with getResultStr
        // giving the reason.
        CmsContentReviewRspBO reviewRspBo = cmsContentReviewService.audit(reviewReqBo);
        if (reviewRspBo.isSuccess()) {
            if (reviewRspBo.isPass() == false) {
                return new ResultData(false, "内容审核失败：" + reviewRspBo.getResultStr());
            }
            //内容审核通过
            articleId = articleService.saveArticle(map);
        } else {
            return new ResultData(false, "内容审核接口调用失败：" + reviewRspBo.getMessage());
        }
        // The id returned by saveArticle is sent back inside a JSON object under the key
        // articleId.
        JSONObject dataJson = new JSONObject();
        dataJson.put("articleId", articleId);
        ResultData resultData = new ResultData(true);
        resultData.setData(dataJson);
        return resultData;
    }


    /**
     * 更新文章
     */
    @RequestMapping(value = "/updateArticle", method = RequestMethod.POST)
    @ApiOperation(value = "更新文章")
    @MethodLog(remark = "更新文章")
    @ApiImplicitParams(value={
            @ApiImplicitParam(paramType = "query", name = "articleColumnId", value = "栏目id", required=true, dataType="Long"),
            @ApiImplicitParam(paramType = "query", name = "articleTitle", value = "文章标题", required=true, dataType="String"),
    })
    public ResultData updateArticle(@RequestBody Map<String, Object> map) throws BusinessException, ParseException {
        // Update needs an articleId; unlike saveArticle, articleColumnId is not checked here.
        if(StringUtils.isEmpty(map.get("articleId"))){
            return new ResultData(false, "未指定文章");
        }
        if(!AbstractStringUtil.check((String)map.get("articleTitle"), 255)){
            return new ResultData(false, "标题不能为空，且长度小于255");
        }
        //内容审核，超长文本按499字符切分
        CmsContentReviewReqBO reviewReqBo = new CmsContentReviewReqBO();
        // Same audit preparation as in saveArticle: each non-empty value is split into pieces of
        // at most 499 characters, each keyed by a fresh UUID.
        map.values().forEach(item -> {
            if (ObjectUtil.isNotEmpty(item)) {
                String itemStr = item.toString();
                if (499 < itemStr.length()) {
                    String[] itemStrs = StrUtil.cut(itemStr, 499);
                    for (String str : itemStrs) {
                        reviewReqBo.addTextData(IdUtil.simpleUUID(), str);
                    }
                } else {
                    reviewReqBo.addTextData(IdUtil.simpleUUID(), itemStr);
                }
            }
        });
        // updateArticle runs only when the review call succeeded and the content passed; otherwise
        // nothing is written and the reason is returned.
        CmsContentReviewRspBO reviewRspBo = cmsContentReviewService.audit(reviewReqBo);
        if (reviewRspBo.isSuccess()) {
            if (reviewRspBo.isPass() == false) {
                return new ResultData(false, "内容审核失败：" + reviewRspBo.getResultStr());
            }
            //内容审核通过
            articleService.updateArticle(map);
        } else {
            return new ResultData(false, "内容审核接口调用失败：" + reviewRspBo.getMessage());
        }
        return new ResultData(true, "更新成功");
    }

    @RequestMapping(value = "/deleteArticles", method = RequestMethod.POST)
    @ApiOperation(value = "删除文章")
    @MethodLog(remark = "删除文章")
    @ApiImplicitParams(value={
            @ApiImplicitParam(paramType = "query", name = "articleColumnId", value = "文章所属栏目id", required=true, dataType="Long"),
            @ApiImplicitParam(paramType = "query", name = "articleId", value = "文章id", required=true, dataType="Long"),
    })
    public ResultData deleteArticles(@RequestBody List<ArticleBO> articleBOList) throws IOException {
        // No checks happen here; the whole list goes to ArticleService.deleteArticles in one call,
        // and an IOException from it propagates out of the endpoint.
        articleService.deleteArticles(articleBOList);
        return new ResultData(true, "删除成功");
    }

}
