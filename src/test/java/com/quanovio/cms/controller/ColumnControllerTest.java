/*
 * Tests the column tree endpoints and what changing a column's content model does to its articles.
 * The endpoints save and update columns, list nodes by parent, read a column with its parent's
 * data, and delete columns. The two helpers read column_type and column_terminal straight from
 * cms_column, because the endpoints change these values as side effects.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

class ColumnControllerTest extends WebTest {

    private int columnType(long columnId) {
        return jdbc.queryForObject("SELECT column_type FROM cms_column WHERE column_id = ?", Integer.class, columnId);
    }

    private int columnTerminal(long columnId) {
        return jdbc.queryForObject("SELECT column_terminal FROM cms_column WHERE column_id = ?", Integer.class, columnId);
    }

    @Test
    void columnTreeLifecycle() throws Exception {
        String code = "c" + unique();
        long rootId = saveColumn(code, 0, null);
        // Sets the root's terminal to 2 so the later checks show that adding and removing children
        // leaves it alone.
        call("/ms/column/updateColumn", "{\"columnId\":" + rootId + ",\"columnTitle\":\"T-" + code + "\",\"columnTerminal\":2}");
        long childId = saveColumn(code + "a", rootId, null);
        // Adding a child turns the root's column_type to 1, and deleting its only child brings it
        // back to 0.
        assertEquals(1, columnType(rootId));
        assertEquals(2, columnTerminal(rootId));

        // Without a columnId only top-level columns are listed, so the child must be absent; with
        // the root's id, exactly its one child comes back.
        call("/ms/column/queryColumnNode", "{}")
                .andExpect(jsonPath("$.data[*].columnId", Matchers.hasItem((int) rootId)))
                .andExpect(jsonPath("$.data[*].columnId", Matchers.not(Matchers.hasItem((int) childId))));
        call("/ms/column/queryColumnNode", "{\"columnId\":" + rootId + "}")
                .andExpect(jsonPath("$.data[0].columnId").value((int) childId))
                .andExpect(jsonPath("$.data.length()").value(1));
        // The child's view carries the parent's code and title, a full image URL, and a page path
        // built from the child's own code.
        call("/ms/column/queryByColumnId", "{\"columnId\":" + childId + "}")
                .andExpect(jsonPath("$.data.columnParentCode").value(code))
                .andExpect(jsonPath("$.data.columnParentName").value("T-" + code))
                .andExpect(jsonPath("$.data.columnSmallimg").value("http://localhost:8080/upload/cms/image/c.png"))
                .andExpect(jsonPath("$.data.columnPath").value("http://localhost:8080/upload/cms/column/" + code + "a/index.html"));

        call("/ms/column/deleteColumn", "{\"columnId\":" + childId + "}").andExpect(jsonPath("$.success").value(true));
        assertEquals(0, columnType(rootId));
        assertEquals(2, columnTerminal(rootId));
    }

    @Test
    void changedModelDropsTheOldModelRowsOfItsArticles() throws Exception {
        String name = "um" + unique();
        long oldModel = saveModel(name);
        long newModel = saveModel(name + "b");
        saveField(oldModel, "author", 1, null);
        long columnId = saveColumn("col" + name, 0, oldModel);
        call("/ms/article/saveArticle", "{\"articleColumnId\":" + columnId + ",\"articleTitle\":\"A\",\"author\":\"Ann\"}");
        String table = "mdiy_" + name + "_1";
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class));

        // Switching columnCmId removes the article's row from the old model table, leaving it
        // empty, and stores the new model id.
        call("/ms/column/updateColumn", "{\"columnId\":" + columnId + ",\"columnTitle\":\"New\",\"columnCmId\":" + newModel + "}")
                .andExpect(jsonPath("$.success").value(true));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class));
        assertEquals(newModel, jdbc.queryForObject("SELECT column_cm_id FROM cms_column WHERE column_id = ?", Long.class, columnId));
    }

    @Test
    void columnWithoutImageIsSaved() throws Exception {
        String code = "n" + unique();
        // No columnSmallimg is sent, yet the save succeeds and the column reads back.
        call("/ms/column/saveColumn", "{\"columnTitle\":\"No image\",\"columnCode\":\"" + code + "\",\"columnParentId\":0}").andExpect(jsonPath("$.success").value(true));
        call("/ms/column/queryByColumnId", "{\"columnId\":" + columnId(code) + "}").andExpect(jsonPath("$.data.columnTitle").value("No image"));
    }

    @Test
    void saveRefusesDuplicateCode() throws Exception {
        String code = "d" + unique();
        saveColumn(code, 0, null);
        // A second column with an existing code is refused, whatever its other fields hold.
        call("/ms/column/saveColumn", "{\"columnTitle\":\"Other\",\"columnCode\":\"" + code + "\",\"columnSmallimg\":\"\"}")
                .andExpect(jsonPath("$.message").value("该编码已经存在"));
    }
}
