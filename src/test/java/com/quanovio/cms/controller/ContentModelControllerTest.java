/*
 * Tests content models, each backed by a table named mdiy_<cmTableName>_1 that saving creates and
 * deleting drops. tables() counts tables with that name in the current database, giving 1 or 0.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

class ContentModelControllerTest extends WebTest {

    private int tables(String name) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?",
                Integer.class, name);
    }

    @Test
    void modelLifecycleCreatesAndDropsItsTable() throws Exception {
        String name = "news" + unique();
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"News\",\"cmTableName\":\"" + name + "\"}")
                .andExpect(jsonPath("$.message").value("保存成功"));
        String table = "mdiy_" + name + "_1";
        assertEquals(1, tables(table));
        // The model row stores the full generated table name, not the name sent.
        long cmId = jdbc.queryForObject("SELECT cm_id FROM mdiy_content_model WHERE cm_table_name = ?", Long.class, table);

        // pageSize 1 limits rows to one, while total counts every model, so it is at least the one
        // just saved.
        call("/ms/contentModel/listContentModel", "{\"pageNo\":1,\"pageSize\":1}")
                .andExpect(jsonPath("$.data.rows.length()").value(1))
                .andExpect(jsonPath("$.data.total").value(Matchers.greaterThanOrEqualTo(1)));
        call("/ms/contentModel/listToSelect", "{}")
                .andExpect(jsonPath("$.data[*].cmTableName", Matchers.hasItem(table)));

        // The update changes the tip name but ignores the new table name, so the model keeps its
        // created table.
        call("/ms/contentModel/updateContentModel", "{\"cmId\":" + cmId + ",\"cmTipsName\":\"Renamed\",\"cmTableName\":\"other\"}");
        call("/ms/contentModel/queryContentModelById", "{\"cmId\":" + cmId + "}")
                .andExpect(jsonPath("$.data.cmTipsName").value("Renamed"))
                .andExpect(jsonPath("$.data.cmTableName").value(table));

        call("/ms/contentModel/deleteContentModel", "{\"cmId\":" + cmId + "}").andExpect(jsonPath("$.success").value(true));
        assertEquals(0, tables(table));
    }

    @Test
    void saveRefusesDuplicateUpperCaseAndEmptyNames() throws Exception {
        String name = "dup" + unique();
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"A\",\"cmTableName\":\"" + name + "\"}");
        // A repeated name, a name with upper-case letters and an empty name are each refused with
        // their own message.
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"B\",\"cmTableName\":\"" + name + "\"}")
                .andExpect(jsonPath("$.message").value("该表明已存在"));
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"C\",\"cmTableName\":\"News\"}")
                .andExpect(jsonPath("$.message").value("表名仅限小写英文字符、下划线和数字"));
        call("/ms/contentModel/saveContentModel", "{\"cmTipsName\":\"D\",\"cmTableName\":\"\"}")
                .andExpect(jsonPath("$.message").value("模型表名不能为空，且长度小于50"));
    }
}
