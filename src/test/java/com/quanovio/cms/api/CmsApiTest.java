/*
 * Exercises the external column and article endpoints end to end, checking results through jdbc
 * and the file store. Each test starts from a fresh content model with an author field, a list
 * template printing each article's title and author, and a parent and child column bound to that
 * model; the customize list URL points at a local fake server. The tests check column creation and
 * lookup, then follow articles through adding, page rendering, updating, searching, relation
 * cleanup and deletion.
 */
package com.quanovio.cms.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.FakeOutsideServer;
import com.quanovio.cms.support.WebTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

class CmsApiTest extends WebTest {

    @DynamicPropertySource
    static void commodityCentre(DynamicPropertyRegistry registry) throws IOException {
        String url = FakeOutsideServer.url() + "/list";
        // Registered before the context starts, so the customize list URL reaches the fake
        // server's /list path.
        registry.add("customize.data.list.url", () -> url);
    }

    private String name;
    private String parent;
    private String child;
    private long cmId;

    @BeforeEach
    void columns() throws Exception {
        // A unique suffix keeps model, table and column codes distinct between tests sharing one
        // database.
        name = "api" + unique();
        cmId = saveModel(name);
        // Type 1 is TEXT in ContentModelFieldEnum.
        saveField(cmId, "author", 1, null);
        // The body mixes the articleTitle property with the custom author field, so rendered pages
        // show both sources merged by CmsParser.
        long list = template("list.html", "{ms:arclist size=10}[field.articleTitle]/[field.author];{/ms:arclist}");
        // The template's stored key is what the columns reference as page and list URLs.
        String listKey = jdbc.queryForObject("SELECT template_file_oss_key FROM cms_template_file WHERE template_file_id = ?", String.class, list);
        parent = "p" + name;
        child = "c" + name;
        // The parent is created first, with an empty parent code, so the child's parent code
        // resolves to an existing column.
        for (String[] column : new String[][]{{parent, ""}, {child, parent}}) {
            call("/cms/service/addColumnService.do", "{\"columnTitle\":\"T\",\"columnCode\":\"" + column[0] + "\",\"columnParentCode\":\""
                    + column[1] + "\",\"columnCmTable\":\"mdiy_" + name + "_1\",\"columnUrlName\":\"" + listKey
                    + "\",\"columnListUrlName\":\"" + listKey + "\",\"columnSmallimg\":\"\"}").andExpect(jsonPath("$.success").value(true));
        }
    }

    private List<Long> articles() {
        // Ordered by id, so index 0 is the first article added.
        return jdbc.queryForList("SELECT article_id FROM cms_article WHERE article_column_id = ? ORDER BY article_id", Long.class, columnId(child));
    }

    private String page(String code) throws Exception {
        // Reads a column's rendered index page back from the file store as UTF-8.
        return new String(stored("upload/cms/column/" + code + "/index.html"), "UTF-8");
    }

    @Test
    void columnsAreAddedByNamesAndCodes() throws Exception {
        java.util.Map<String, Object> row = jdbc.queryForMap("SELECT * FROM cms_column WHERE column_code = ?", child);
        // The parent code sent on creation becomes the parent's numeric id.
        assertEquals(columnId(parent), ((Number) row.get("column_parent_id")).longValue());
        // The model is found from the table name given on creation.
        assertEquals(cmId, ((Number) row.get("column_cm_id")).longValue());
        assertEquals(row.get("column_url"), row.get("column_list_url"));
        // A second add with the same code is refused with the duplicate-code message.
        call("/cms/service/addColumnService.do", "{\"columnTitle\":\"T\",\"columnCode\":\"" + child + "\"}")
                .andExpect(jsonPath("$.message").value("该编码已经存在"));
        // Child columns come back with their published page URL.
        call("/cms/service/getChildColumnByCode.do", "{\"columnCode\":\"" + parent + "\"}")
                .andExpect(jsonPath("$.data.columnCode").value(parent))
                .andExpect(jsonPath("$.data.childColumnList[0].columnCode").value(child))
                .andExpect(jsonPath("$.data.childColumnList[0].columnPath").value("http://localhost:8080/upload/cms/column/" + child + "/index.html"));
    }

    @Test
    void articlesAreAddedUpdatedSearchedAndDeleted() throws Exception {
        call("/cms/service/addMultiArticleService.do", "[{\"basicTitle\":\"A\",\"columnCode\":\"" + child + "\",\"author\":\"Ann\"},"
                + "{\"basicTitle\":\"B\",\"columnCode\":\"" + child + "\",\"author\":\"Bob\"}]")
                .andExpect(jsonPath("$.data.length()").value(2));
        // Both articles fit in one page of ten, rendered in insertion order.
        assertEquals("A/Ann;B/Bob;", page(child));
        List<Long> ids = articles();

        // a numeric id and a checkbox list are taken; a refused value leaves the stored fields as they were
        saveField(cmId, "tags", 11, null);
        call("/cms/service/updateArticleService.do", "{\"articleId\":" + ids.get(0) + ",\"basicTitle\":\"A2\",\"author\":\"Amy\",\"tags\":[\"red\",\"blue\"]}")
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/cms/service/updateArticleService.do").header("x-requested-with", "XMLHttpRequest").contentType(MediaType.APPLICATION_JSON)
                .content("{\"articleId\":\"" + ids.get(0) + "\",\"basicTitle\":\"A3\",\"author\":\"<script>\"}")).andExpect(jsonPath("$.success").value(false));
        // Author stays Amy after the refused update, and the checkbox list is stored joined by
        // commas with a trailing comma.
        assertEquals("Amy/red,blue,", jdbc.queryForObject("SELECT CONCAT(author, '/', tags) FROM mdiy_" + name + "_1 WHERE article_id = ?",
                String.class, ids.get(0)));
        // Searching by a custom field returns only the matching article, with its custom value in
        // the result.
        call("/cms/service/searchArticleService.do", "{\"code\":\"" + child + "\",\"conditionList\":[{\"columnName\":\"author\",\"columnValue\":\"Amy\"}]}")
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].author").value("Amy"));
        // A condition on a column the model lacks yields the field-not-found message.
        mvc.perform(post("/cms/service/searchArticleService.do").header("x-requested-with", "XMLHttpRequest")
                        .contentType(MediaType.APPLICATION_JSON)
                        .content("{\"code\":\"" + child + "\",\"conditionList\":[{\"columnName\":\"nope\",\"columnValue\":\"x\"}]}"))
                .andExpect(jsonPath("$.message").value("查询字段不存在"));

        // Relations left by other tests are cleared, so the table holds only this test's rows.
        jdbc.update("DELETE FROM cms_rel_customize");
        for (long articleId : ids) {
            call("/ms/customize/addRelInfo", "{\"columnId\":" + columnId(child) + ",\"objId\":1001,\"articleId\":" + articleId
                    + ",\"columnCmId\":" + cmId + "}").andExpect(jsonPath("$.success").value(true));
        }
        // Deleting the first article rebuilds the page and removes its relation, leaving only the
        // second.
        call("/cms/service/batchDelArticleByIdService.do", "{\"articleIds\":[" + ids.get(0) + "]}").andExpect(jsonPath("$.success").value(true));
        assertEquals(1, articles().size());
        assertEquals("B/Bob;", page(child));
        assertEquals(List.of(ids.get(1)), jdbc.queryForList("SELECT article_id FROM cms_rel_customize", Long.class));
        // Sync runs against the fake server with one relation left.
        call("/cms/service/customizeSync.do", "{}").andExpect(jsonPath("$.success").value(true));

        // Deleting by column code removes every article of the column and, as checked below, every
        // relation.
        call("/cms/service/delArticleByColumnCodeService.do", "{\"code\":\"" + child + "\"}").andExpect(jsonPath("$.success").value(true));
        assertTrue(articles().isEmpty());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cms_rel_customize", Integer.class));
        call("/cms/service/customizeSync.do", "{}").andExpect(jsonPath("$.success").value(true));
        // The parent column's index page is present in the file store under target/filestore.
        assertTrue(Files.exists(Paths.get("target/filestore/upload/cms/column", parent, "index.html")));
    }
}
