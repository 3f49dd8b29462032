/*
 * Covers the article endpoints for a column bound to a content model. Each article then has a base
 * row in cms_article and a custom row in the model's table mdiy_<name>_1. Save, list, find, update
 * and delete are chained in one test, so each step reads the rows the earlier ones wrote.
 * ResourceService is a spy, so its real behaviour runs while the test checks which generated files
 * deletion asks it to remove.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.support.WebTest;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.mock.mockito.SpyBean;

class ArticleControllerTest extends WebTest {

    @SpyBean
    ResourceService resourceService;

    /**
     * Posts the body and reads data.articleId from the response, so tests get the new id without
     * querying the table.
     */
    private long saveArticle(String body) throws Exception {
        String answer = call("/ms/article/saveArticle", body).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(answer).getJSONObject("data").getLongValue("articleId");
    }

    /**
     * The table name is concatenated because it varies per model; queryForMap throws unless
     * exactly one row matches.
     */
    private Map<String, Object> customRow(String table, long articleId) {
        return jdbc.queryForMap("SELECT * FROM " + table + " WHERE article_id = ?", articleId);
    }

    @Test
    void articleLifecycleWithCustomFields() throws Exception {
        String name = "art" + unique();
        String table = "mdiy_" + name + "_1";
        long cmId = saveModel(name);
        saveField(cmId, "author", 1, null);
        saveField(cmId, "body", 3, null);
        saveField(cmId, "tags", 11, "0|a,1|b");
        saveField(cmId, "pic", 7, null);
        String code = "col" + name;
        long columnId = saveColumn(code, 0, cmId);

        // The expected row shows the conversions. Double quotes inside body become single quotes.
        // The tags array ["0","1"] is stored as "0,1," with a trailing comma. The pic value loses
        // its leading URL up to upload/cms/image/, leaving p.png|q.png|r.png.
        long first = saveArticle("{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"First\",\"author\":\"Ann\","
                + "\"body\":\"<p class=\\\"x\\\">hi</p>\",\"tags\":[\"0\",\"1\"],\"pic\":\"http://h/upload/cms/image/p.png|q.png|r.png\"}");
        long second = saveArticle("{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"Second\"}");
        Map<String, Object> row = customRow(table, first);
        assertEquals("Ann", row.get("author"));
        assertEquals("<p class='x'>hi</p>", row.get("body"));
        assertEquals("0,1,", row.get("tags"));
        assertEquals("p.png|q.png|r.png", row.get("pic"));

        // With pageSize 1 the page holds only the newer article, Second, while total still counts
        // both; callUrl is built from the column code and the article id.
        call("/ms/article/listArticle", "{\"articleColumnId\":" + columnId + ",\"pageNo\":1,\"pageSize\":1}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].articleTitle").value("Second"))
                .andExpect(jsonPath("$.data.rows[0].callUrl").value("http://localhost:8080/upload/cms/article/" + code + "/" + second + ".html"));
        call("/ms/article/findByArticleId", "{\"articleId\":" + first + "}")
                .andExpect(jsonPath("$.data.articleTitle").value("First"))
                .andExpect(jsonPath("$.data.column.columnCode").value(code));

        // The update sends only the fields to change; author is rewritten in the model table along
        // with the base title.
        call("/ms/article/updateArticle", "{\"articleId\":" + first + ",\"articleTitle\":\"First2\",\"author\":\"Bob\"}")
                .andExpect(jsonPath("$.message").value("更新成功"));
        assertEquals("Bob", customRow(table, first).get("author"));
        assertEquals("First2", jdbc.queryForObject("SELECT article_title FROM cms_article WHERE article_id = ?", String.class, first));

        // Adds a relation row so the test can check that deletion clears cms_rel_customize too.
        jdbc.update("INSERT INTO cms_rel_customize (column_id, obj_id, article_id) VALUES (?, 1, ?)", columnId, first);
        // Takes an array of id and column pairs. It removes the base row, relation rows and custom
        // row, then asks ResourceService to delete the article's page by its relative path.
        call("/ms/article/deleteArticles", "[{\"articleId\":" + first + ",\"articleColumnId\":" + columnId + "}]")
                .andExpect(jsonPath("$.message").value("删除成功"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cms_article WHERE article_id = ?", Integer.class, first));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cms_rel_customize WHERE article_id = ?", Integer.class, first));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE article_id = ?", Integer.class, first));
        verify(resourceService).deleteFiles(Collections.singletonList("upload/cms/article/" + code + "/" + first + ".html"));
    }

    /**
     * The article is saved while the column has no model, so no custom row exists. Binding the
     * model afterwards makes the update insert that row instead of changing one.
     */
    @Test
    void updateInsertsTheCustomRowWhenThereIsNone() throws Exception {
        String name = "ins" + unique();
        long cmId = saveModel(name);
        long columnId = saveColumn("col" + name, 0, null);
        long articleId = saveArticle("{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"Plain\"}");
        saveField(cmId, "author", 1, null);
        jdbc.update("UPDATE cms_column SET column_cm_id = ? WHERE column_id = ?", cmId, columnId);

        call("/ms/article/updateArticle", "{\"articleId\":" + articleId + ",\"articleTitle\":\"Plain\",\"author\":\"Cy\"}");
        assertEquals("Cy", customRow("mdiy_" + name + "_1", articleId).get("author"));
    }

    @Test
    void saveRefusesMissingColumnAndBadTitles() throws Exception {
        call("/ms/article/saveArticle", "{\"articleTitle\":\"A\"}")
                .andExpect(jsonPath("$.message").value("所属栏目不能为空"));
        call("/ms/article/saveArticle", "{\"articleColumnId\":1,\"articleTitle\":\"\"}")
                .andExpect(jsonPath("$.message").value("标题不能为空，且长度小于255"));
        // A 255-character title is refused like an empty one, so an accepted title has 1 to 254
        // characters.
        call("/ms/article/saveArticle", "{\"articleColumnId\":1,\"articleTitle\":\"" + "x".repeat(255) + "\"}")
                .andExpect(jsonPath("$.message").value("标题不能为空，且长度小于255"));
    }
}
