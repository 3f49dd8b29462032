/*
 * Tests model fields, each of which adds, changes or drops a column in the model's table and also
 * describes one input in the form that queryField returns. column() reads a column's data type and
 * default from information_schema and gives null once the column is gone; that is how deletion is
 * checked. The main test builds a model, fields, a column and an article in turn, because
 * queryField reads all of them.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ContentModelFieldControllerTest extends WebTest {

    private Map<String, Object> column(String table, String name) {
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT data_type, column_default FROM information_schema.columns"
                + " WHERE table_schema = DATABASE() AND table_name = ? AND column_name = ?", table, name);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private long fieldId(long cmId, String name) {
        return jdbc.queryForObject("SELECT field_id FROM mdiy_content_mode_field WHERE field_cmid = ? AND field_fieldname = ?",
                Long.class, cmId, name);
    }

    @Test
    void fieldsAlterTheModelTableAndDescribeTheForm() throws Exception {
        String name = "fld" + unique();
        String table = "mdiy_" + name + "_1";
        long cmId = saveModel(name);
        // Type 4 with default "5" becomes an int column defaulting to 5; the type 11 field with
        // options becomes a varchar column.
        saveField(cmId, "num", 4, "5");
        saveField(cmId, "tags", 11, "0|red,1|green");
        assertEquals("int", column(table, "num").get("data_type"));
        assertEquals("5", column(table, "num").get("column_default"));
        assertEquals("varchar", column(table, "tags").get("data_type"));
        saveField(cmId, "published", 6, null);

        call("/ms/contentModelField/listContentModelField", "{\"cmId\":" + cmId + ",\"pageNo\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.data.total").value(3))
                .andExpect(jsonPath("$.data.rows[0].fieldTypeString").value("整型"));

        long numId = fieldId(cmId, "num");
        // Sends a new field name, but the read-back shows it stays num; only the tip name and the
        // default change.
        call("/ms/contentModelField/updateContentModelField", "{\"fieldId\":" + numId
                + ",\"fieldTipsName\":\"Count\",\"fieldDefault\":\"7\",\"fieldType\":4,\"fieldFieldName\":\"renamed\"}");
        call("/ms/contentModelField/queryContentModelField", "{\"fieldId\":" + numId + "}")
                .andExpect(jsonPath("$.data.fieldTipsName").value("Count"))
                .andExpect(jsonPath("$.data.fieldDefault").value("7"))
                .andExpect(jsonPath("$.data.fieldFieldName").value("num"));

        long columnId = saveColumn("col" + name, 0, cmId);
        // The values for num, tags and published reach the model table through the article save
        // endpoint.
        String article = call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId
                + ",\"articleTitle\":\"A\",\"num\":3,\"tags\":[\"0\",\"1\"],\"published\":\"2026-11-30 08:15:00\"}").andReturn().getResponse().getContentAsString();
        long articleId = com.alibaba.fastjson.JSON.parseObject(article).getJSONObject("data").getLongValue("articleId");
        // With basicId, fullModel holds the article's stored values, and tags come back as an
        // array. The form shows tags as a checkbox whose second option label, green, comes from
        // "1|green".
        call("/ms/contentModelField/queryField", "{\"columnId\":" + columnId + ",\"basicId\":" + articleId + "}")
                .andExpect(jsonPath("$.data.page.fullModel.num").value(3))
                .andExpect(jsonPath("$.data.page.fullModel.tags[1]").value("1"))
                .andExpect(jsonPath("$.data.page.fullModel.published").value("2026-11-30 08:15:00"))
                .andExpect(jsonPath("$.data.elements[0].data[0].data.items[1].type").value("TyCheckbox"))
                .andExpect(jsonPath("$.data.elements[0].data[0].data.items[1].extend.options[1].label").value("green"));
        // Without basicId no article is read, so no stored num appears.
        call("/ms/contentModelField/queryField", "{\"columnId\":" + columnId + "}")
                .andExpect(jsonPath("$.data.page.fullModel.num").doesNotExist());

        call("/ms/contentModelField/deleteContentModelField", "{\"fieldId\":" + numId + "}")
                .andExpect(jsonPath("$.message").value("删除成功"));
        // After deletion the num column is gone from the table, so column() gives null.
        assertTrue(column(table, "num") == null);
    }

    @Test
    void saveRefusesSecondHtmlDuplicateAndBadNames() throws Exception {
        long cmId = saveModel("ref" + unique());
        saveField(cmId, "body", 3, null);
        // A second type 3 field is refused while one exists. The next call reuses the name body,
        // and the last uses an upper-case letter and a digit.
        call("/ms/contentModelField/saveContentModelField", "{\"fieldCmid\":" + cmId
                + ",\"fieldTipsName\":\"Body2\",\"fieldFieldName\":\"body_two\",\"fieldType\":3}")
                .andExpect(jsonPath("$.message").value("富文本字段已存在，不可再添加"));
        call("/ms/contentModelField/saveContentModelField", "{\"fieldCmid\":" + cmId
                + ",\"fieldTipsName\":\"Other\",\"fieldFieldName\":\"body\",\"fieldType\":1}")
                .andExpect(jsonPath("$.message").value("字段名或提示明不唯一"));
        call("/ms/contentModelField/saveContentModelField", "{\"fieldCmid\":" + cmId
                + ",\"fieldTipsName\":\"Bad\",\"fieldFieldName\":\"Bad1\",\"fieldType\":1}")
                .andExpect(jsonPath("$.message").value("字段名称仅限小写英文字符和下划线"));
    }
}
