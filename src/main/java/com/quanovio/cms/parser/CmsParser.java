/*
 * Renders a template for one column. It builds a context of app, column, an optional article (bean
 * properties merged with its row in the column's content model table), any extra values, and page
 * links when listLinkPath and curPageNo are both given. Each arclist block is expanded once per
 * article on the current page, using a copy of the context plus a field entry for that article;
 * all other text has its bracketed path tokens replaced from the context. getPageSize, pageLinks
 * and pageOfArticles share one paging rule, so list pages and their links stay in step.
 */
package com.quanovio.cms.parser;

import cn.hutool.core.bean.BeanUtil;

import com.quanovio.cms.mapper.MdiyContentModeFieldMapper;
import com.quanovio.cms.mapper.MdiyContentModelMapper;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.utils.KeyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 模板解析：[name] / [name.property] 取值，{ms:arclist size=N}...{/ms:arclist} 按栏目文章循环，
 * 循环体内以 [field.X] 取当前文章的属性或自定义模型字段。
 */
@Component
public class CmsParser {

    /**
     * The body is non-greedy with DOTALL: it may span lines but ends at the first closing tag, so
     * blocks cannot nest; group 1 holds the attributes, group 2 the body.
     */
    private static final Pattern ARCLIST_PATTERN = Pattern.compile("\\{ms:arclist([^}]*)\\}(.*?)\\{/ms:arclist\\}", Pattern.DOTALL);

    /**
     * Takes the first size value, quoted or not: size="10" and size = 10 both give 10.
     */
    private static final Pattern SIZE_PATTERN = Pattern.compile("size\\s*=\\s*\"?(\\d+)");

    /**
     * Matches tokens such as [column.columnCode] or [field.author]; any such token is replaced, by
     * an empty string when its path resolves to nothing.
     */
    private static final Pattern VALUE_PATTERN = Pattern.compile("\\[(\\w+(?:\\.\\w+)*)\\]");

    @Resource
    private ArticleService articleService;

    @Resource
    private MdiyContentModelMapper mdiyContentModelMapper;

    @Resource
    private MdiyContentModeFieldMapper mdiyContentModeFieldMapper;

    public String parse(String template, AppPO app, ColumnPO column) {
        return parse(template, app, column, null, null);
    }

    public String parse(String template, AppPO app, ColumnPO column, ArticlePO article) {
        return parse(template, app, column, article, null);
    }

    public String parse(String template, AppPO app, ColumnPO column, Map<String, Object> map) {
        return parse(template, app, column, null, map);
    }

    public String parse(String template, AppPO app, ColumnPO column, ArticlePO article, Map<String, Object> map) {
        ModelTable modelTable = modelTable(column);
        Map<String, Object> context = new HashMap<>();
        context.put("app", app);
        context.put("column", column);
        if (article != null) {
            context.put("article", articleValues(article, modelTable));
        }
        if (map != null) {
            // Added last, so entries in map can override app, column or article.
            context.putAll(map);
        }
        // Links need both values; curPageNo must parse as an integer or parseInt throws.
        if (context.get("listLinkPath") != null && context.get("curPageNo") != null) {
            context.put("page", pageLinks(app, template, column, Integer.parseInt(context.get("curPageNo").toString())));
        }

        StringBuilder result = new StringBuilder();
        Matcher matcher = ARCLIST_PATTERN.matcher(template);
        int last = 0;
        while (matcher.find()) {
            result.append(replaceValues(template.substring(last, matcher.start()), context));
            Integer size = getSize(matcher.group(1));
            Object curPageNo = context.get("curPageNo");
            int pageNo = curPageNo == null ? 1 : Integer.parseInt(curPageNo.toString());
            // A null column is tolerated by modelTable but not here, since a block reads the
            // column's id and code.
            for (ArticlePO item : pageOfArticles(column, size, pageNo)) {
                // Set before articleValues runs, so [field.articleUrl] is available in the body;
                // it is written onto the article object the service returned.
                item.setArticleUrl(KeyUtil.getArticleUrlPrefix() + column.getColumnCode() + "/" + item.getArticleId() + ".html");
                // A copy per article keeps the field entry out of the text outside the block and
                // out of the next item.
                Map<String, Object> itemContext = new HashMap<>(context);
                itemContext.put("field", articleValues(item, modelTable));
                result.append(replaceValues(matcher.group(2), itemContext));
            }
            last = matcher.end();
        }
        // Text after the last block, or the whole template when there is none.
        result.append(replaceValues(template.substring(last), context));
        return result.toString();
    }

    /**
     * 列表模板需要生成的页数：栏目文章数除以列表每页条数，向上取整，至少为1
     */
    public int getPageSize(AppPO app, String template, ColumnPO column) {
        Matcher matcher = ARCLIST_PATTERN.matcher(template);
        if (!matcher.find()) {
            return 1;
        }
        Integer size = getSize(matcher.group(1));
        int count = articleService.queryListByColumnId(column.getColumnId()).size();
        if (size == null || size < 1 || count == 0) {
            return 1;
        }
        // Ceiling division using only the first block's size, e.g. 23 articles with size 10 give
        // (23+9)/10 = 3 pages.
        return (count + size - 1) / size;
    }

    /**
     * 列表页之间的链接：首页、上一页、下一页、末页的地址与总页数
     */
    private Map<String, Object> pageLinks(AppPO app, String template, ColumnPO column, int pageNo) {
        int total = getPageSize(app, template, column);
        Map<String, Object> page = new HashMap<>();
        page.put("first", pageUrl(column, 1));
        // Clamped at both ends: on page 3 of 3 previous is list2.html and next stays list3.html;
        // on page 1 previous stays index.html.
        page.put("previous", pageUrl(column, Math.max(pageNo - 1, 1)));
        page.put("next", pageUrl(column, Math.min(pageNo + 1, total)));
        page.put("last", pageUrl(column, total));
        page.put("total", total);
        return page;
    }

    private String pageUrl(ColumnPO column, int pageNo) {
        // Page 1 is index.html; any other page n is listn.html, e.g. list2.html.
        return KeyUtil.getColumnUrlPrefix() + column.getColumnCode() + "/" + (pageNo == 1 ? "index.html" : "list" + pageNo + ".html");
    }

    private Integer getSize(String attributes) {
        Matcher matcher = SIZE_PATTERN.matcher(attributes);
        // Integer.valueOf throws for digit strings beyond the int range.
        return matcher.find() ? Integer.valueOf(matcher.group(1)) : null;
    }

    private List<ArticlePO> pageOfArticles(ColumnPO column, Integer size, int pageNo) {
        List<ArticlePO> articles = articleService.queryListByColumnId(column.getColumnId());
        if (size == null || size < 1) {
            return articles;
        }
        // A pageNo below 1 counts as 1; with size 10 and 23 articles, page 3 gives from 20 and a
        // sublist of 20 to 23, three articles.
        int from = Math.max(pageNo - 1, 0) * size;
        if (from >= articles.size()) {
            return Collections.emptyList();
        }
        return articles.subList(from, Math.min(from + size, articles.size()));
    }

    /**
     * 栏目内容模型的表名与字段名；栏目没有模型或模型没有字段时为null
     */
    private ModelTable modelTable(ColumnPO column) {
        Long cmId = column == null ? null : column.getColumnCmId();
        // A zero or negative id means the column has no content model.
        if (cmId == null || cmId <= 0) {
            return null;
        }
        MdiyContentModelPO model = mdiyContentModelMapper.selectByPrimaryKey(cmId);
        List<String> fieldNames = mdiyContentModeFieldMapper.getListByCmId(cmId).stream()
                .map(MdiyContentModeFieldPO::getFieldFieldName).collect(Collectors.toList());
        return model == null || fieldNames.isEmpty() ? null : new ModelTable(model.getCmTableName(), fieldNames);
    }

    /**
     * 文章属性，加上栏目内容模型表中该文章的自定义字段
     */
    private Map<String, Object> articleValues(ArticlePO article, ModelTable modelTable) {
        Map<String, Object> values = BeanUtil.beanToMap(article);
        if (modelTable == null || article.getArticleId() == null) {
            return values;
        }
        Map<String, Long> where = new HashMap<>();
        where.put("article_id", article.getArticleId());
        // The custom row is looked up by article_id, the column linking it to the article.
        List rows = mdiyContentModeFieldMapper.queryBySQL(modelTable.name, modelTable.fieldNames, where, null, null, null);
        if (rows != null && !rows.isEmpty() && rows.get(0) != null) {
            ((Map<String, Object>) rows.get(0)).forEach(values::putIfAbsent);
        }
        return values;
    }

    private String replaceValues(String text, Map<String, Object> context) {
        Matcher matcher = VALUE_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = context;
            // Walks the path from the context: [column.columnCode] takes context.get("column"),
            // then that bean's columnCode; a null at any step stays null.
            for (String name : matcher.group(1).split("\\.")) {
                value = value == null ? null : property(value, name);
            }
            // quoteReplacement keeps $ and \ in values literal rather than read as group
            // references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private Object property(Object bean, String name) {
        if (bean instanceof Map) {
            return ((Map<?, ?>) bean).get(name);
        }
        // Non-map values are converted with BeanUtil.beanToMap at each step, so any bean property
        // can be read by name.
        return BeanUtil.beanToMap(bean).get(name);
    }

    private static final class ModelTable {

        private final String name;

        private final List<String> fieldNames;

        private ModelTable(String name, List<String> fieldNames) {
            this.name = name;
            this.fieldNames = fieldNames;
        }
    }
}
