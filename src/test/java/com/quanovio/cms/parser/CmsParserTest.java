/*
 * Checks how the CMS parser fills bracket placeholders from the app, the column and an extra map
 * or article, repeats an arclist body once per article of the current page, builds page links and
 * counts pages. Each test gets a fresh parser with a Mockito mock put into its private
 * articleService field, so the test alone decides which articles column 9 holds.
 */
package com.quanovio.cms.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.utils.KeyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class CmsParserTest {

    private final CmsParser parser = new CmsParser();
    private final ArticleService articleService = mock(ArticleService.class);
    private final AppPO app = new AppPO();
    private final ColumnPO column = new ColumnPO();

    @BeforeEach
    void setUp() {
        new KeyUtil(1L, "", "http://h");
        // Sets the private field directly, so the parser runs without any Spring context.
        ReflectionTestUtils.setField(parser, "articleService", articleService);
        app.setAppName("Site");
        column.setColumnId(9L);
        column.setColumnCode("news");
        column.setColumnTitle("News");
    }

    /**
     * Makes column 9 (the id setUp gives the column) hold count articles with ids 1..count and
     * titles "A1".."Acount"; a second call replaces the earlier stubbing.
     */
    private void articles(int count) {
        List<ArticlePO> list = new ArrayList<>();
        for (long i = 1; i <= count; i++) {
            ArticlePO article = new ArticlePO();
            article.setArticleId(i);
            article.setArticleTitle("A" + i);
            list.add(article);
        }
        when(articleService.queryListByColumnId(9L)).thenReturn(list);
    }

    @Test
    void placeholdersTakeValuesAndPropertiesAndAbsentOnesAreEmpty() {
        Map<String, Object> map = new HashMap<>();
        map.put("curPageNo", 3);
        map.put("previous", null);
        // Traced: appName gives "Site", columnTitle "News", curPageNo 3, a property of the null
        // "previous" gives "", the bracket that is not a name stays as written, and the unknown
        // property gives "".
        assertEquals("Site/News/3//[\"a\", 1]/", parser.parse("[app.appName]/[column.columnTitle]/[curPageNo]/[previous.articleUrl]/[\"a\", 1]/[app.missing]",
                app, column, map));
        ArticlePO article = new ArticlePO();
        article.setArticleTitle("T");
        // When the fourth argument is an article rather than a map, its properties are read under
        // the name "article".
        assertEquals("T", parser.parse("[article.articleTitle]", app, column, article));
    }

    @Test
    void arclistRepeatsItsBodyForThePageOfArticles() {
        articles(5);
        String template = "<ul>{ms:arclist size=2}<li>[field.articleTitle] [field.articleUrl] [column.columnCode]</li>{/ms:arclist}</ul>";
        assertEquals("<ul><li>A1 http://h/upload/cms/article/news/1.html news</li><li>A2 http://h/upload/cms/article/news/2.html news</li></ul>",
                parser.parse(template, app, column));
        Map<String, Object> map = new HashMap<>();
        map.put("curPageNo", 3);
        // Page 3 skips (3-1)*2 = 4 articles, leaving only A5.
        assertEquals("<ul><li>A5 http://h/upload/cms/article/news/5.html news</li></ul>", parser.parse(template, app, column, map));
    }

    @Test
    void listPagesLinkToTheirNeighboursOnlyWhenTheLinkPathIsHandedIn() {
        articles(5);
        String template = "{ms:arclist size=2}{/ms:arclist}[page.first] [page.previous] [page.next] [page.last] [page.total]";
        Map<String, Object> map = new HashMap<>();
        map.put("curPageNo", 2);
        // Without listLinkPath all five page placeholders, the total included, become empty,
        // leaving only the four separating spaces.
        assertEquals("    ", parser.parse(template, app, column, map));
        map.put("listLinkPath", "upload/cms/column/news/list");
        String prefix = "http://h/upload/cms/column/news/";
        // Five articles at two per page give 3 pages; page 1 is index.html rather than list1.html,
        // so on page 2 both first and previous point there.
        assertEquals(prefix + "index.html " + prefix + "index.html " + prefix + "list3.html " + prefix + "list3.html 3",
                parser.parse(template, app, column, map));
        map.put("curPageNo", 1);
        // On page 1 previous cannot go lower and stays on index.html.
        assertEquals(prefix + "index.html " + prefix + "index.html " + prefix + "list2.html " + prefix + "list3.html 3",
                parser.parse(template, app, column, map));
        map.put("curPageNo", 3);
        // On page 3 next cannot go past the last page and stays on list3.html.
        assertEquals(prefix + "index.html " + prefix + "list2.html " + prefix + "list3.html " + prefix + "list3.html 3",
                parser.parse(template, app, column, map));
    }

    @Test
    void pageCountFollowsTheListSize() {
        articles(5);
        // Pages are 5 articles over size 2 rounded up, giving 3; a template without arclist, or a
        // column with no articles, still counts as one page.
        assertEquals(3, parser.getPageSize(app, "{ms:arclist size=2}x{/ms:arclist}", column));
        assertEquals(1, parser.getPageSize(app, "{ms:arclist size=5}x{/ms:arclist}", column));
        assertEquals(1, parser.getPageSize(app, "no list here", column));
        articles(0);
        assertEquals(1, parser.getPageSize(app, "{ms:arclist size=2}x{/ms:arclist}", column));
    }
}
