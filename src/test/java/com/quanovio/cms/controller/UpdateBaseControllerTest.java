/*
 * Tests the endpoint that copies an older database into this one, mapping new ids for models,
 * template files, columns and articles. Settings are injected into the controller by reflection
 * and switched off again after each test. The main test loads a script into the old database and
 * adds a column whose old id collides with a new one. It then clears this database's models and
 * their tables, runs the upgrade, and follows the links between the copied rows. The second test
 * checks the refusals when upgrade mode is off or a connection setting is empty.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.controller.updateBase.UpdateBaseController;
import com.quanovio.cms.support.WebTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.util.ReflectionTestUtils;

class UpdateBaseControllerTest extends WebTest {

    /**
     * The old database that the script fills. The same credentials open it here and are passed to
     * the controller.
     */
    private static final String OLD_URL = "jdbc:mysql://localhost:3306/cms_old_test";

    @Autowired
    UpdateBaseController updateBaseController;

    /**
     * Writes the controller's fields directly, so each test can switch upgrade mode and the
     * old-database settings without restarting.
     */
    private void settings(boolean isUpdate, String url, String userName, String password) {
        ReflectionTestUtils.setField(updateBaseController, "isUpdate", isUpdate);
        ReflectionTestUtils.setField(updateBaseController, "url", url);
        ReflectionTestUtils.setField(updateBaseController, "userName", userName);
        ReflectionTestUtils.setField(updateBaseController, "password", password);
    }

    /**
     * Turns upgrade mode off with empty settings, so each test starts from the refused state.
     */
    @AfterEach
    void restore() {
        settings(false, "", "", "");
    }

    /**
     * Helper for queries that return a single Long; the query fails if there is no row.
     */
    private long newId(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }

    private long parentOf(String code) {
        return newId("SELECT column_parent_id FROM cms_column WHERE column_code = ?", code);
    }

    @Test
    void oldDatabaseIsCopiedWithMappedIds() throws Exception {
        // Removes columns left over with these codes, so each lookup below finds exactly one row.
        jdbc.update("DELETE FROM cms_column WHERE column_code IN ('oldroot', 'oldchild', 'oldmid', 'oldleaf', 'oldlast')");
        // new column ids start at base, a multiple of 16 plus 8: old column 3 becomes base + 2, which is the old id of
        // 'oldlast', and the parent of old column 4 must not follow it there
        long base = (newId("SELECT COALESCE(MAX(column_id), 0) FROM cms_column") / 16 + 1) * 16 + 8;
        jdbc.execute("ALTER TABLE cms_column AUTO_INCREMENT = " + base);
        // Fills the old database, then adds oldlast with an old id of base + 2, parent 2, and
        // templates 3 and 2.
        try (Connection old = DriverManager.getConnection(OLD_URL, "cms", "cms")) {
            ScriptUtils.executeSqlScript(old, new ClassPathResource("upgrade/old-database.sql"));
            old.createStatement().execute("INSERT INTO cms_column (column_id, column_code, column_title, column_url, column_list_url,"
                    + " column_parent_id) VALUES (" + (base + 2) + ", 'oldlast', 'Last', '3', '2', 2)");
        }
        // custom tables are created anew, so the models this database holds go first
        for (String table : jdbc.queryForList("SELECT cm_table_name FROM mdiy_content_model", String.class)) {
            // Drops the table of each model held now, before the model rows are deleted.
            jdbc.execute("DROP TABLE IF EXISTS `" + table + "`");
        }
        // Also drops the two custom tables the upgrade creates, in case an earlier run left them
        // behind.
        jdbc.execute("DROP TABLE IF EXISTS mdiy_oldnews_1, mdiy_oldprod_1");
        jdbc.update("DELETE FROM mdiy_content_mode_field");
        jdbc.update("DELETE FROM mdiy_content_model");

        // Turns upgrade mode on with the old database's settings.
        settings(true, OLD_URL, "cms", "cms");
        call("/update/updateDatabase", "{}").andExpect(jsonPath("$.success").value(true));

        long news = newId("SELECT cm_id FROM mdiy_content_model WHERE cm_table_name = 'mdiy_oldnews_1'");
        long products = newId("SELECT cm_id FROM mdiy_content_model WHERE cm_table_name = 'mdiy_oldprod_1'");
        // An option field's default holds index and value pairs, 0|red,1|green.
        assertEquals("0|red,1|green", jdbc.queryForObject("SELECT field_default FROM mdiy_content_mode_field WHERE field_cmid = ?"
                + " AND field_fieldname = 'tags'", String.class, news));
        // an option field without a default keeps none
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM mdiy_content_mode_field WHERE field_cmid = ? AND field_default IS NULL",
                Integer.class, products));

        // Takes the highest id for each path, in case several rows share the same path.
        long site = newId("SELECT MAX(template_file_id) FROM cms_template_file WHERE template_file_oss_key = '/site'");
        long list = newId("SELECT MAX(template_file_id) FROM cms_template_file WHERE template_file_oss_key = '/site/list.html'");
        long detail = newId("SELECT MAX(template_file_id) FROM cms_template_file WHERE template_file_oss_key = '/site/detail.html'");
        // list.html's parent is the site folder.
        assertEquals(site, newId("SELECT template_file_parent_id FROM cms_template_file WHERE template_file_id = ?", list));

        long root = columnId("oldroot");
        long child = columnId("oldchild");
        Map<String, Object> childRow = jdbc.queryForMap("SELECT * FROM cms_column WHERE column_id = ?", child);
        // The child column's parent, templates and model all point at the new ids.
        assertEquals(root, ((Number) childRow.get("column_parent_id")).longValue());
        assertEquals(list, ((Number) childRow.get("column_list_url")).longValue());
        assertEquals(detail, ((Number) childRow.get("column_url")).longValue());
        assertEquals(news, ((Number) childRow.get("column_cm_id")).longValue());
        // oldroot's column_type must be 1.
        assertEquals(1, jdbc.queryForObject("SELECT column_type FROM cms_column WHERE column_id = ?", Integer.class, root));
        // Top columns keep parent 0, and oldleaf points at oldmid's new id. oldlast, whose old
        // parent id is 2, ends up under oldchild.
        assertEquals(0, parentOf("oldroot"));
        assertEquals(0, parentOf("oldmid"));
        assertEquals(columnId("oldmid"), parentOf("oldleaf"));
        assertEquals(child, parentOf("oldlast"));
        // oldmid's template settings are empty and its title is kept.
        Map<String, Object> midRow = jdbc.queryForMap("SELECT * FROM cms_column WHERE column_code = 'oldmid'");
        assertEquals(null, midRow.get("column_url"));
        assertEquals(null, midRow.get("column_list_url"));
        assertEquals("Mid", midRow.get("column_title"));

        // The article First is placed in the child column. The oldnews table has two rows sorted
        // by author; the first is tied to First and has its tags stored as red,.
        long first = newId("SELECT article_id FROM cms_article WHERE article_column_id = ? AND article_title = 'First'", child);
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT article_id, author, tags FROM mdiy_oldnews_1 ORDER BY author");
        assertEquals(2, rows.size());
        assertEquals(first, ((Number) rows.get(0).get("article_id")).longValue());
        assertEquals("red,", rows.get(0).get("tags"));
        // The products table gets no rows.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM mdiy_oldprod_1", Integer.class));
    }

    @Test
    void upgradeIsRefusedOutsideUpgradeModeOrWithoutTheOldDatabase() throws Exception {
        // Refused while upgrade mode is off, then for each empty setting in turn: url, userName
        // and password.
        call("/update/updateDatabase", "{}").andExpect(jsonPath("$.message").value("非升级模式"));
        settings(true, "", "cms", "cms");
        call("/update/updateDatabase", "{}").andExpect(jsonPath("$.message").value("url不能为空"));
        settings(true, OLD_URL, "", "cms");
        call("/update/updateDatabase", "{}").andExpect(jsonPath("$.message").value("userName不能为空"));
        settings(true, OLD_URL, "cms", "");
        call("/update/updateDatabase", "{}").andExpect(jsonPath("$.message").value("password不能为空"));
    }
}
