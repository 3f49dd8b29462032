/*
 * Renders CMS templates into static HTML and uploads the pages to storage. For a positive column
 * id it works on the columns getChildBycolumnId returns; otherwise it works on all columns queried
 * with the tenant id from ColumnAuthorityComponent. Each column's content template id (columnUrl)
 * and list template id (columnListUrl) are loaded through TemplateFileService. CmsParser fills
 * them with the default app, the column, and either an article or a paging map. Generation uploads
 * pages under keys built from KeyUtil prefixes and the column code. The preview methods render the
 * same templates but return the HTML instead of uploading it.
 */
package com.quanovio.cms.config.compent;

import cn.hutool.json.JSONUtil;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.RegisterMetadataReqBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.parser.CmsParser;
import com.quanovio.cms.service.app.AppService;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.service.column.ColumnService;
import com.quanovio.cms.service.mdp.RegisterMetadataService;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.service.template.TemplateFileService;
import com.quanovio.cms.utils.KeyUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

@Component
@EnableAsync
public class GeneraterComponent {
    @Resource
    private ResourceService resourceService;

    @Resource
    private AppService appService;

    @Resource
    private ColumnService columnService;

    @Resource
    ArticleService articleService;

    @Resource
    TemplateFileService templateFileService;

    @Resource
    private CmsParser cmsParser;

    /**
     * Resolved as a bean; every render and preview uses the app with this id, loaded once per
     * call.
     */
    @Resource
    private Long defaultAppId;

    @Resource
    private ColumnAuthorityComponent columnAuthorityComponent;

    @Resource
    private RegisterMetadataService registerMetadataService;


    public ResultData generateArticle(long columnId) throws Exception {

        //权限控制判断
        String columnGroup = columnAuthorityComponent.getTenantIdForSelect();

        AppPO appPO = appService.selectByPrimaryKey(defaultAppId);
        List<ColumnPO> columns;

        // A positive id narrows generation to what getChildBycolumnId returns; zero or a negative
        // id takes all columns for the tenant id, which is null when column authority is off.
        if (columnId > 0) {

            columns = columnService.getChildBycolumnId(columnId);

        } else {

            columns = columnService.queryAllPO(columnGroup);

        }


        // Stops before any upload when no column matched.
        if (columns == null || columns.size() < 1) {

            return new ResultData(false, "未找到栏目");

        }

        for (ColumnPO tempColumn : columns) {
            // Public link written into rendered pages; the storage key below uses a different
            // KeyUtil prefix. Example: column code news and article 42 give the URL prefix
            // followed by news/42.html.
            String url = KeyUtil.getArticleUrlPrefix() + tempColumn.getColumnCode() + "/";
            // Columns without a content template id are skipped silently.
            if (tempColumn.getColumnUrl() != null) {
                Long templateFileId = tempColumn.getColumnUrl();
                TemplateFilePO templateFilePO = templateFileService.selectByPrimaryKey(templateFileId);
                // Returning here ends the whole run, so pages already uploaded for earlier columns
                // stay while later columns are not processed.
                if (templateFilePO == null) {
                    // TODO: 未找到模板文件应该是数据错误。判断优化
                    return new ResultData(false, "栏目" + tempColumn.getColumnCode() + "未设置内容模板");
                }
                // Template text is fetched once per column and reused for each of its articles.
                String tmpContent = templateFileService.getTemplateContent(templateFilePO.getTemplateFileOssKey());


                List<ArticlePO> articleList = articleService.queryListByColumnId(tempColumn.getColumnId());

                for (ArticlePO article : articleList) {

                    article.setArticleUrl(url + article.getArticleId() + ".html");
                    // Neighbour articles are looked up per article and given the same URL pattern
                    // so the template can link to them; either may be null, and the null is still
                    // put into the map.
                    ArticlePO previous = articleService.getPrevious(article.getArticleId(), tempColumn.getColumnId());
                    if (previous != null) {
                        previous.setArticleUrl(url + previous.getArticleId() + ".html");
                    }
                    ArticlePO next = articleService.getNext(article.getArticleId(), tempColumn.getColumnId());
                    if (next != null) {
                        next.setArticleUrl(url + next.getArticleId() + ".html");
                    }
                    Map map = new HashMap();
                    map.put("previous", previous);
                    map.put("next", next);
                    // Attaches the column to the article so the template can reach column data
                    // through it.
                    article.setColumn(tempColumn);
                    String content = cmsParser.parse(tmpContent, appPO, tempColumn, article, map);
                    // The key depends only on column code and article id, so regenerating targets
                    // the same key.
                    String ossKey = KeyUtil.getArticleKeyPrefix() + tempColumn.getColumnCode() + "/" + article.getArticleId() + ".html";
                    //调用上传逻辑
                    resourceService.uploadByInputStream(ossKey, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));

                }
            }
        }

        return new ResultData(true);
    }

    //细粒度生成，按栏目及其子栏目生成
    public ResultData generateColumn(long columnId) throws Exception {

        //权限控制判断
        String columnGroup = columnAuthorityComponent.getTenantIdForSelect();

        AppPO appPO = appService.selectByPrimaryKey(defaultAppId);
        List<ColumnPO> columns;
        if (columnId > 0) {

            columns = columnService.getChildBycolumnId(columnId);

        } else {

            columns = columnService.queryAllPO(columnGroup);

        }

        if (columns == null || columns.size() == 0) {

            return new ResultData(false, "未找到栏目");

        }

        for (ColumnPO column : columns) {
            // Only columns with a list template id produce list pages; others are skipped.
            if (column.getColumnListUrl() != null) {

                //构建列表静态页
                Long listTemplateFileId = column.getColumnListUrl();
                TemplateFilePO listTemplateFileEntity = templateFileService.selectByPrimaryKey(listTemplateFileId);
                if (listTemplateFileEntity == null) {
                    // TODO: 未找到模板文件应该是数据错误。判断优化
                    return new ResultData(false, "栏目" + column.getColumnCode() + "未设置列表模板");
                }
                String listTempContent = templateFileService.getTemplateContent(listTemplateFileEntity.getTemplateFileOssKey());

                //获取生成的静态页面个数

                int pageSize = cmsParser.getPageSize(appPO, listTempContent, column);
                // One map is reused for every page of this column; both keys are overwritten on
                // each pass.
                Map map = new HashMap();

                // CmsParser decides the page count; zero pages means nothing is uploaded or
                // registered for this column.
                for (int i = 0; i < pageSize; i++) {
                    String pagePath = new StringBuilder().append(KeyUtil.getColumnKeyPrefix()).append(column.getColumnCode())
                            .append("/").append("list").toString();

                    map.put("listLinkPath", pagePath);
                    // Page numbers passed to the template are one-based while i is zero-based.
                    map.put("curPageNo", i + 1);
                    String pageContent = cmsParser.parse(listTempContent, appPO, column, map);
                    String ossKey;

                    if (i == 0) {
                        ossKey = KeyUtil.getColumnKeyPrefix() + column.getColumnCode() + "/index.html";
                    } else {
                        ossKey = new StringBuilder().append(KeyUtil.getColumnKeyPrefix()).append(column.getColumnCode()).append("/")
                                .append("list").append(i + 1).append(".html").toString();
                    }

                    resourceService.uploadByInputStream(ossKey, new ByteArrayInputStream(pageContent.getBytes(StandardCharsets.UTF_8)));

                    //仅仅注册直接生成的栏目，只注册其首页
                    if (i == 0 && columnId == column.getColumnId()) {
                        // Reached only for the first page of the column whose id equals the
                        // requested columnId; other columns in the list are uploaded but not
                        // registered.
                        RegisterMetadataReqBO registerReqBO = new RegisterMetadataReqBO();
                        // Copies same-named properties from the column, then adds the template
                        // text and a path with a leading slash, e.g. key a/index.html becomes
                        // /a/index.html.
                        BeanUtils.copyProperties(column, registerReqBO);
                        registerReqBO.setTemplateContent(listTempContent);
                        registerReqBO.setStaticUr(ossKey.startsWith("/") ? ossKey : "/" + ossKey);
                        registerMetadataService.register(registerReqBO);
                    }
                }
            }
        }
        return new ResultData(true);
    }


    /**
     * Renders the article through its column's content template without previous/next data and
     * returns the HTML without uploading; content stays null when the column has no content
     * template id.
     */
    public ResultData previewArticle(long articleId) throws Exception {

        String content = null;
        ArticlePO article = articleService.selectByPrimaryKey(articleId);
        AppPO appPO = appService.selectByPrimaryKey(defaultAppId);
        ColumnPO column = columnService.selectByPrimaryKey(article.getArticleColumnId());

        if (column.getColumnUrl() != null) {
            //文章详情效果预览
            Long templateFileId = column.getColumnUrl();
            TemplateFilePO templateFilePO = templateFileService.selectByPrimaryKey(templateFileId);
            if (templateFilePO == null) {
                return new ResultData(false, "栏目" + column.getColumnCode() + "未设置内容模板");
            }
            String tmpContent = templateFileService.getTemplateContent(templateFilePO.getTemplateFileOssKey());
            //模板渲染
            content = cmsParser.parse(tmpContent, appPO, column, article);

        }

        return new ResultData(content);

    }


    /**
     * Renders every list page of the column and concatenates them into one string; content stays
     * null when there is no list template id or the page count is zero.
     */
    public ResultData previewColumn(long columnId) throws Exception {

        AppPO appPO = appService.selectByPrimaryKey(defaultAppId);
        String content = null;
        ColumnPO column = columnService.selectByPrimaryKey(columnId);

        if (column == null) {
            return new ResultData(false, "未找到栏目");

        }

        if (column.getColumnListUrl() != null) {

            //列表模板预览
            Long listTemplateFileId = column.getColumnListUrl();
            TemplateFilePO listTemplateFileEntity = templateFileService.selectByPrimaryKey(listTemplateFileId);
            //未配置模板处理
            if (listTemplateFileEntity == null) {
                // TODO: 未找到模板文件应该是数据错误。判断优化
                return new ResultData(false, "栏目" + column.getColumnCode() + "未设置列表模板");
            }
            String listTempContent = templateFileService.getTemplateContent(listTemplateFileEntity.getTemplateFileOssKey());

            //获取生成的静态页面个数
            int pageSize = cmsParser.getPageSize(appPO, listTempContent, column);

            //生成所有页的列表内容
            Map map = new HashMap();
            for (int i = 0; i < pageSize; i++) {
                // Uses the same link path and page numbering as generateColumn so the preview
                // matches the generated pages.
                map.put("listLinkPath", KeyUtil.getColumnKeyPrefix() + column.getColumnCode() + "/list");
                map.put("curPageNo", i + 1);
                String pageContent = cmsParser.parse(listTempContent, appPO, column, map);
                if (content == null) {
                    content = pageContent;
                } else {
                    content = content + pageContent;
                }
            }


        }
        return new ResultData(content);
    }


    /**
     * Reports false instead of throwing when the JSON check fails.
     */
    private boolean isJson(String content) {

        try {
            return JSONUtil.isJson(content);
        } catch (Exception e) {
            return false;
        }

    }


}
