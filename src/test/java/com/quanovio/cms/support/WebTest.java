/*
 * Base of the HTTP tests: runs the full Spring Boot application under the "test" profile, drives
 * it through MockMvc and uses a JdbcTemplate to set up and check rows directly. The save helpers
 * post JSON to the admin endpoints, then read the new id back from the database, so a failed save
 * shows up as a failed lookup. template() writes template text under target/filestore, the folder
 * stored() reads, and registers it in cms_template_file.
 */
package com.quanovio.cms.support;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Base of the HTTP tests: the whole program on the cms_test database, called through MockMvc.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class WebTest {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /** A suffix that keeps codes and table names of one run apart from earlier runs. */
    protected static String unique() {
        // The modulo keeps at most eight digits, e.g. a nanoTime of 123456789012 gives "56789012".
        return Long.toString(System.nanoTime() % 100000000L);
    }

    /**
     * Every call is a JSON POST; the response is not checked here but handed back for the caller
     * to assert on.
     */
    protected ResultActions call(String path, String body) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    protected ResultActions call(String path, Object body) throws Exception {
        return call(path, JSON.toJSONString(body));
    }

    /**
     * The stored table name wraps the given one, e.g. "t42" is found as "mdiy_t42_1";
     * queryForObject throws when no such row exists.
     */
    protected long saveModel(String table) throws Exception {
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"" + table + "\",\"cmTableName\":\"" + table + "\"}");
        return jdbc.queryForObject("SELECT cm_id FROM mdiy_content_model WHERE cm_table_name = ?", Long.class, "mdiy_" + table + "_1");
    }

    /**
     * The tips name and field name are the same; fieldDefault is sent only when defaultValue is
     * not null, and the values are spliced in unescaped, so they must not contain a double quote
     * or backslash.
     */
    protected void saveField(long cmId, String name, int type, String defaultValue) throws Exception {
        call("/ms/contentModelField/saveContentModelField", "{\"fieldCmid\":" + cmId + ",\"fieldTipsName\":\"" + name
                + "\",\"fieldFieldName\":\"" + name + "\",\"fieldType\":" + type + ",\"fieldIsNull\":1"
                + (defaultValue == null ? "" : ",\"fieldDefault\":\"" + defaultValue + "\"") + "}");
    }

    /**
     * The column's id is read back by its code, so the code must be unique in cms_column, or
     * queryForObject throws.
     */
    protected long saveColumn(String code, long parentId, Long cmId) throws Exception {
        call("/ms/column/saveColumn", "{\"columnTitle\":\"T-" + code + "\",\"columnCode\":\"" + code + "\",\"columnParentId\":"
                + parentId + (cmId == null ? "" : ",\"columnCmId\":" + cmId) + ",\"columnSmallimg\":\"upload/cms/image/c.png\"}");
        return columnId(code);
    }

    /** The bytes the FileClient stand-in holds under a store key. */
    protected static byte[] stored(String key) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/filestore", key));
    }

    /** Registers a template file whose text the store holds, as a template upload would. */
    protected long template(String name, String content) throws java.io.IOException {
        // E.g. name "index.htm" gives key "/t56789012/index.htm", and the text goes to
        // target/filestore/upload/cms/template/1/t56789012/index.htm.
        String ossKey = "/t" + unique() + "/" + name;
        java.nio.file.Path file = java.nio.file.Paths.get("target/filestore", "upload/cms/template/1" + ossKey);
        java.nio.file.Files.createDirectories(file.getParent());
        java.nio.file.Files.write(file, content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The text is kept both in the file and in the row's template_content, and the row is
        // inserted directly rather than through an endpoint.
        jdbc.update("INSERT INTO cms_template_file (template_file_name, template_file_is_dir, template_file_is_root,"
                + " template_file_oss_key, template_content) VALUES (?, 1, 2, ?, ?)", name, ossKey, content);
        // The id is looked up by the key, which unique() makes distinct per call.
        return jdbc.queryForObject("SELECT template_file_id FROM cms_template_file WHERE template_file_oss_key = ?", Long.class, ossKey);
    }

    protected long columnId(String code) {
        return jdbc.queryForObject("SELECT column_id FROM cms_column WHERE column_code = ?", Long.class, code);
    }
}
