/*
 * Runs the commodity relation, commodity lookup, search, sync, content review and registration
 * endpoints against a fake outside server. Its URLs are set as properties before the context
 * starts. Relations tie an article to a commodity object and are saved in cms_rel_customize. The
 * sync then refreshes article titles from the commodity services, deletes the article whose object
 * is unknown, and regenerates the column. The review test checks that a listed word stops column,
 * article and upload saves while clean input passes, and the last test polls the fake server's
 * recorded registrations to count them.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSONObject;
import com.quanovio.cms.support.FakeOutsideServer;
import com.quanovio.cms.support.WebTest;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Commodity relations, the commodity centre, the search engine, content review and the metadata
 * registry, against the tests' own outside server.
 */
class OutsideServicesTest extends WebTest {

    /**
     * Runs before the Spring context is built, so each listed property resolves to a path on the
     * fake server.
     */
    @DynamicPropertySource
    static void outsideServices(DynamicPropertyRegistry registry) throws IOException {
        String url = FakeOutsideServer.url();
        registry.add("saas.content.review.url", () -> url + "/review");
        registry.add("customize.data.list.url", () -> url + "/list");
        registry.add("customize.data.detail.url", () -> url + "/detail");
        registry.add("customize.data.list.old.url", () -> url + "/old/list");
        registry.add("customize.data.detail.old.url", () -> url + "/old/detail");
        registry.add("cms.search.engin.url", () -> url + "/search");
        registry.add("mdp.cms.register.url", () -> url + "/registry");
    }

    /**
     * A complete relation body; the tests remove or replace single fields in it.
     */
    private static final String REL = "{\"columnId\":1,\"objId\":2,\"articleId\":3,\"columnCmId\":4}";

    @Test
    void relationsAreCheckedAndStored() throws Exception {
        // A unique number serves as the article id, so the row found afterwards belongs to this
        // run.
        long articleId = Long.parseLong(unique());
        call("/ms/customize/addRelInfo", REL.replace("\"articleId\":3", "\"articleId\":" + articleId)).andExpect(jsonPath("$.success").value(true));
        // The update changes the object to 7 and adds attrValue1 999 with attrValue2 6, which the
        // concatenated row must read as 7/999/6.
        call("/ms/customize/updateRelInfo", "{\"columnId\":1,\"objId\":7,\"articleId\":" + articleId + ",\"columnCmId\":4,\"attrValue1\":\"999\",\"attrValue2\":\"6\"}")
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("7/999/6", jdbc.queryForObject("SELECT CONCAT(obj_id, '/', attr_value1, '/', attr_value2) FROM cms_rel_customize"
                + " WHERE article_id = ?", String.class, articleId));

        // Each pair holds the text removed from REL and the refusal that removal should cause.
        // Removing columnCmId takes its leading comma with it, so the JSON stays valid.
        String[][] refusals = {{"\"columnId\":1,", "栏目ID不能为空"}, {"\"objId\":2,", "对象ID不能为空"}, {"\"articleId\":3,", "文章ID不能为空"},
                {",\"columnCmId\":4", "内容模型ID不能为空"}};
        for (String[] refusal : refusals) {
            call("/ms/customize/addRelInfo", REL.replace(refusal[0], "")).andExpect(jsonPath("$.message").value(refusal[1]));
        }
        // attrValue1 999 without attrValue2 is refused for lack of the supplier id.
        call("/ms/customize/updateRelInfo", REL.replace("}", ",\"attrValue1\":\"999\"}")).andExpect(jsonPath("$.message").value("供应商ID不能为空"));
    }

    @Test
    void detailsAndSearchComeFromTheCommodityServices() throws Exception {
        // Without dataSource the detail comes from the current service. With dataSource 999 and
        // supplier 6 it comes from the old one, which names the vendor Old.
        call("/ms/customize/queryDetail", "{\"skuId\":\"1001\"}").andExpect(jsonPath("$.data.skuName").value("Steel,kettle"));
        call("/ms/customize/queryDetail", "{\"skuId\":\"2001\",\"dataSource\":\"999\",\"supplierId\":\"6\"}")
                .andExpect(jsonPath("$.data.vendorName").value("Old"));
        // dataSource 999 alone is refused, and an empty body is refused for lack of skuId.
        call("/ms/customize/queryDetail", "{\"skuId\":\"2001\",\"dataSource\":\"999\"}").andExpect(jsonPath("$.message").value("供应商ID不能为空"));
        call("/ms/customize/queryDetail", "{}").andExpect(jsonPath("$.message").value("skuId不能为空"));

        // Page 2 with one row per page shows the second of two hits, sku 1002, with fields in the
        // service's underscore names.
        call("/ms/customize/querySearchEngin", "{\"queryStr\":\"kettle\",\"pageNo\":2,\"pageSize\":1}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].sku_id").value("1002"))
                .andExpect(jsonPath("$.data.rows[0].vendor_name").value("Acme"))
                .andExpect(jsonPath("$.data.rows[0].price").value("7"));
    }

    @Test
    void customizeSyncUpdatesKeepsAndDeletesArticlesAndRegenerates() throws Exception {
        // Emptying the relation table keeps rows from other tests out of the sync.
        jdbc.update("DELETE FROM cms_rel_customize");
        String name = "sync" + unique();
        long cmId = saveModel(name);
        // The model's vendor_name field lets the list template print each article's vendor.
        saveField(cmId, "vendor_name", 1, null);
        String code = "col" + name;
        long columnId = saveColumn(code, 0, cmId);
        jdbc.update("UPDATE cms_column SET column_list_url = ? WHERE column_id = ?",
                template("list.html", "{ms:arclist size=9}[field.articleTitle]/[field.vendor_name];{/ms:arclist}"), columnId);
        long[] articles = new long[3];
        // Three relations: object 1001 is known to the current service, 9999 is unknown, and 2001
        // with attrValue1 999 and attrValue2 6 is looked up in the old service.
        String[] rels = {"\"objId\":1001", "\"objId\":9999", "\"objId\":2001,\"attrValue1\":\"999\",\"attrValue2\":\"6\""};
        for (int i = 0; i < 3; i++) {
            String answer = call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"Old" + i + "\"}")
                    .andReturn().getResponse().getContentAsString();
            articles[i] = JSONObject.parseObject(answer).getJSONObject("data").getLongValue("articleId");
            call("/ms/customize/addRelInfo", "{\"columnId\":" + columnId + ",\"articleId\":" + articles[i] + ",\"columnCmId\":" + cmId + "," + rels[i] + "}");
        }

        // One sync call; the expected results below follow from the three relations above.
        call("/cms/service/customizeSync.do", "{}").andExpect(jsonPath("$.success").value(true));
        List<String> titles = jdbc.queryForList("SELECT article_title FROM cms_article WHERE article_column_id = ? ORDER BY article_id",
                String.class, columnId);
        // Article 0 takes the name of 1001 and article 2 takes the name of 2001, while article 1
        // is gone.
        assertEquals(List.of("Steel,kettle", "Old,lamp"), titles);
        // The relation row for the unknown object is deleted along with its article.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cms_rel_customize WHERE article_id = ?", Integer.class, articles[1]));
        // The regenerated list prints title and vendor for the two kept articles: Acme from the
        // current service and Old from the old one.
        assertEquals("Steel,kettle/Acme;Old,lamp/Old;", new String(stored("upload/cms/column/" + code + "/index.html"), "UTF-8"));
    }

    @Test
    void contentReviewRefusesListedWords() throws Exception {
        String code = "rev" + unique();
        // Column titles are reviewed before saving.
        call("/ms/column/saveColumn", "{\"columnTitle\":\"forbidden\",\"columnCode\":\"" + code + "\",\"columnSmallimg\":\"\"}")
                .andExpect(jsonPath("$.message").value("内容审核失败：listed word:forbidden"));
        long columnId = saveColumn(code, 0, null);
        // Article titles are reviewed on save and on update. The refused update leaves the stored
        // title as clean.
        call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"a forbidden title\"}")
                .andExpect(jsonPath("$.message").value("内容审核失败：listed word:forbidden"));
        String answer = call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"clean\"}")
                .andReturn().getResponse().getContentAsString();
        long articleId = JSONObject.parseObject(answer).getJSONObject("data").getLongValue("articleId");
        call("/ms/article/updateArticle", "{\"articleId\":" + articleId + ",\"articleTitle\":\"forbidden again\"}")
                .andExpect(jsonPath("$.message").value("内容审核失败：listed word:forbidden"));
        assertEquals("clean", jdbc.queryForObject("SELECT article_title FROM cms_article WHERE article_id = ?", String.class, articleId));

        // Uploaded file names are reviewed too: a listed word in the extension is refused, while a
        // plain name passes.
        mvc.perform(multipart("/ms/file/uploadImageFile").file(new MockMultipartFile("file", "a.forbidden", null, "x".getBytes())))
                .andExpect(jsonPath("$.message").value("内容审核失败：listed word:forbidden"));
        mvc.perform(multipart("/ms/file/uploadImageFile").file(new MockMultipartFile("file", "a.png", null, "x".getBytes())))
                .andExpect(jsonPath("$.success").value(true));
        // The editor upload answers in its own shape, a FAIL state holding only the reviewer's
        // text.
        mvc.perform(multipart("/ms/UEditor/config").file(new MockMultipartFile("upfile", "forbidden.png", null, "x".getBytes()))
                        .param("action", "uploadimage"))
                .andExpect(jsonPath("$.state").value("FAIL"))
                .andExpect(jsonPath("$.message").value("listed word:forbidden"));
    }

    @Test
    void generatedColumnIsRegistered() throws Exception {
        String code = "reg" + unique();
        long columnId = saveColumn(code, 0, null);
        // The JSON list template uses arclist twice: size 1 under first, and size 5 under items.
        jdbc.update("UPDATE cms_column SET column_list_url = ? WHERE column_id = ?",
                template("list.json", "{\"title\":\"[column.columnTitle]\",\"first\":{ms:arclist size=1}{\"name\":\"[field.articleTitle]\"}{/ms:arclist},"
                        + "\"items\":[{ms:arclist size=5}{\"name\":\"[field.articleTitle]\"}{/ms:arclist}]}"),
                columnId);
        // two articles give two list pages; only the first is registered
        for (String title : new String[]{"A", "B"}) {
            call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"" + title + "\"}");
        }
        call("/ms/generate/generateColumn", "{\"columnId\":" + columnId + "}").andExpect(jsonPath("$.success").value(true));
        // Expected service code; for example, code reg123 gives CmsStaticReg123Service.
        String serviceCode = "CmsStatic" + Character.toUpperCase(code.charAt(0)) + code.substring(1) + "Service";
        JSONObject registration = null;
        // Polls the fake server's recorded registrations up to 50 times, 100 ms apart.
        for (int i = 0; i < 50 && registration == null; i++) {
            registration = FakeOutsideServer.REGISTRATIONS.stream().filter(r -> serviceCode.equals(r.getString("serviceCode"))).findFirst().orElse(null);
            Thread.sleep(100);
        }
        // A further pause, so that a second registration for the same code would also be counted.
        Thread.sleep(300);
        assertEquals(1, FakeOutsideServer.REGISTRATIONS.stream().filter(r -> serviceCode.equals(r.getString("serviceCode"))).count());
        // The registered path is the first list page.
        assertEquals("/upload/cms/column/" + code + "/index.html", registration.getString("staticUr"));
        // The field map is keyed by each arclist's JSON key with a Top_ prefix, and each entry
        // lists the name field printed inside that block.
        assertTrue(registration.getJSONObject("fieldMap").getJSONArray("Top_first").contains("name"));
        assertTrue(registration.getJSONObject("fieldMap").getJSONArray("Top_items").contains("name"));
    }
}
