/*
 * Drives page generation for one column that has a list template and a detail template, and checks
 * the HTML written to the file store against the template text. Each test starts from a fresh
 * model with an author field, a column using both templates, and five articles whose ids are kept
 * in order. The tests cover list paging, article pages with previous and next links, previews that
 * write nothing, columns with a missing template, generation by column code, and the registration
 * call made with the list page.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.service.mdp.RegisterMetadataService;
import com.quanovio.cms.support.WebTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.mock.mockito.SpyBean;

class GeneraterControllerTest extends WebTest {

    /**
     * List template printing the column title, the app name, two articles per page from the
     * arclist block, and the page number. Five articles therefore give three pages holding 2, 2
     * and 1 articles.
     */
    private static final String LIST = "<title>[column.columnTitle]|[app.appName]</title>{ms:arclist size=2}<li>[field.articleTitle]@[field.articleUrl]</li>{/ms:arclist}page [curPageNo]";

    /**
     * Detail template printing the article's title, its custom author field and the URLs of its
     * previous and next articles.
     */
    private static final String DETAIL = "<h1>[article.articleTitle]</h1>by [article.author]<a>[previous.articleUrl]</a><b>[next.articleUrl]</b>";

    /**
     * A spy, so registration still runs while the test can verify the arguments it received.
     */
    @SpyBean
    RegisterMetadataService registerMetadataService;

    /**
     * Column code, column id and the ordered article ids are built anew before each test.
     */
    private String code;
    private long columnId;
    private final List<Long> articles = new ArrayList<>();

    @BeforeEach
    void column() throws Exception {
        String name = "gen" + unique();
        long cmId = saveModel(name);
        saveField(cmId, "author", 1, null);
        code = "col" + name;
        columnId = saveColumn(code, 0, cmId);
        // Points the column's list and detail settings at template rows built from the two strings
        // above.
        jdbc.update("UPDATE cms_column SET column_list_url = ?, column_url = ? WHERE column_id = ?", template("list.html", LIST),
                template("detail.html", DETAIL), columnId);
        // Saves articles A1 to A5 with authors W1 to W5 through the article endpoint.
        for (int i = 1; i <= 5; i++) {
            call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"A" + i + "\",\"author\":\"W" + i + "\"}");
        }
        // Ordered by id, so index 0 is A1 and index 4 is A5.
        articles.addAll(jdbc.queryForList("SELECT article_id FROM cms_article WHERE article_column_id = ? ORDER BY article_id", Long.class, columnId));
    }

    /**
     * Reads a stored key back as UTF-8 text.
     */
    private String page(String key) throws Exception {
        return new String(stored(key), StandardCharsets.UTF_8);
    }

    /**
     * Expected article URL, in the form the templates should print for articleUrl.
     */
    private String url(long articleId) {
        return "http://localhost:8080/upload/cms/article/" + code + "/" + articleId + ".html";
    }

    @Test
    void generateColumnWritesOnePagePerTwoArticlesAndRegistersIt() throws Exception {
        call("/ms/generate/generateColumn", "{\"columnId\":" + columnId + "}").andExpect(jsonPath("$.success").value(true));
        String prefix = "upload/cms/column/" + code + "/";
        // Page 1 holds A1 and A2 and shows the name of app 1. The title part expects the column
        // title the setup gives, T- followed by the code.
        assertEquals("<title>T-" + code + "|" + jdbc.queryForObject("SELECT app_name FROM cms_app WHERE app_id = 1", String.class)
                + "</title><li>A1@" + url(articles.get(0)) + "</li><li>A2@" + url(articles.get(1)) + "</li>page 1", page(prefix + "index.html"));
        // Page 2 is list2.html with A3 and A4, and page 3 is list3.html with only A5. No fourth
        // page may exist.
        assertTrue(page(prefix + "list2.html").contains("<li>A3@" + url(articles.get(2)) + "</li><li>A4@"));
        assertTrue(page(prefix + "list3.html").endsWith("<li>A5@" + url(articles.get(4)) + "</li>page 3"));
        assertFalse(Files.exists(Paths.get("target/filestore", prefix, "list4.html")));
        // Verified with a wait of up to 2 s. The call must carry the index page path with a
        // leading slash and the raw list template.
        verify(registerMetadataService, timeout(2000)).register(argThat(req ->
                ("/" + prefix + "index.html").equals(req.getStaticUr()) && LIST.equals(req.getTemplateContent())));
    }

    @Test
    void generateArticleWritesEachArticleWithItsFieldsAndNeighbours() throws Exception {
        call("/ms/generate/generateArticle", "{\"columnId\":" + columnId + "}").andExpect(jsonPath("$.success").value(true));
        // A2 sits between A1 and A3, so its previous link is A1 and its next link is A3.
        assertEquals("<h1>A2</h1>by W2<a>" + url(articles.get(0)) + "</a><b>" + url(articles.get(2)) + "</b>",
                page("upload/cms/article/" + code + "/" + articles.get(1) + ".html"));
        // The first article has no previous article, so that link prints empty.
        assertEquals("<h1>A1</h1>by W1<a></a><b>" + url(articles.get(1)) + "</b>",
                page("upload/cms/article/" + code + "/" + articles.get(0) + ".html"));
    }

    @Test
    void previewsAnswerTheTextWithoutWriting() throws Exception {
        // The preview of A3 prints empty neighbour links, unlike the generated page of A2.
        call("/ms/generate/previewArticle", "{\"articleId\":" + articles.get(2) + "}")
                .andExpect(jsonPath("$.data").value("<h1>A3</h1>by W3<a></a><b></b>"));
        // A column preview answers all three list pages joined together, so the end of page 1 runs
        // straight into the title of page 2.
        call("/ms/generate/previewColumn", "{\"columnId\":" + columnId + "}")
                .andExpect(jsonPath("$.data").value(Matchers.allOf(Matchers.startsWith("<title>T-" + code),
                        Matchers.containsString("</li>page 1<title>"), Matchers.containsString("<li>A3@" + url(articles.get(2)) + "</li><li>A4@"),
                        Matchers.endsWith("<li>A5@" + url(articles.get(4)) + "</li>page 3"))));
        // Neither preview may create the column folder or the article folder.
        assertFalse(Files.exists(Paths.get("target/filestore", "upload/cms/column", code)));
        assertFalse(Files.exists(Paths.get("target/filestore", "upload/cms/article", code)));
    }

    @Test
    void generationSkipsColumnsWithoutListTemplateAndStopsAtAMissingOne() throws Exception {
        // Adds a child column with no model. Once the parent loses its list template, generation
        // still succeeds but writes nothing for the parent.
        long child = saveColumn(code + "x", columnId, null);
        jdbc.update("UPDATE cms_column SET column_list_url = NULL WHERE column_id = ?", columnId);
        call("/ms/generate/generateColumn", "{\"columnId\":" + columnId + "}").andExpect(jsonPath("$.success").value(true));
        assertFalse(Files.exists(Paths.get("target/filestore", "upload/cms/column", code)));
        // Pointing the child at a template id that has no row makes generation fail, and the
        // message names the child's code.
        jdbc.update("UPDATE cms_column SET column_list_url = 999999 WHERE column_id = ?", child);
        call("/ms/generate/generateColumn", "{\"columnId\":" + columnId + "}")
                .andExpect(jsonPath("$.message").value("栏目" + code + "x未设置列表模板"));
    }

    @Test
    void generateColumnByCodeService() throws Exception {
        // The service route finds the column by its code and writes the same index page.
        call("/cms/service/generateColumnByCodeService.do", "{\"columnCode\":\"" + code + "\"}").andExpect(jsonPath("$.success").value(true));
        assertTrue(page("upload/cms/column/" + code + "/index.html").contains("<li>A1@"));
        // An empty code and an unknown code each get their own refusal message.
        call("/cms/service/generateColumnByCodeService.do", "{\"columnCode\":\"\"}").andExpect(jsonPath("$.message").value("栏目编码不能为空！"));
        call("/cms/service/generateColumnByCodeService.do", "{\"columnCode\":\"none" + code + "\"}").andExpect(jsonPath("$.message").value("栏目不存在"));
    }
}
