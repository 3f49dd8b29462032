/*
 * Checks the startup runner and the Redis sync endpoint. On start, the runner regenerates static
 * list pages for the columns named in the init properties, copies address mappings into Redis and
 * records this host's address in the app row. The first test calls run() three times against the
 * same database, file store and Redis: once with a broken template, once with a working one, and
 * once after the host is recorded. The list property is reset in a finally block because the
 * properties bean is the same instance for every test in the context.
 */
package com.quanovio.cms.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.config.init.CmsInitRunner;
import com.quanovio.cms.properties.ResourceInitProperties;
import com.quanovio.cms.support.WebTest;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.FileSystemUtils;

class CmsInitRunnerTest extends WebTest {

    @Autowired
    CmsInitRunner cmsInitRunner;

    @Autowired
    ResourceInitProperties resourceInitProperties;

    @Autowired
    StringRedisTemplate stringRedisTemplate;

    @Test
    void startupGeneratesTheListedColumnsOncePerHost() throws Exception {
        String code = "init" + unique();
        long columnId = saveColumn(code, 0, null);
        long listTemplate = template("list.html", "list of [column.columnCode]");
        // Points the column at a list template id that no template row is expected to have, so the
        // first run cannot render the page.
        jdbc.update("UPDATE cms_column SET column_list_url = 999999 WHERE column_id = ?", columnId);
        jdbc.update("INSERT INTO cms_addr_mapping (logic_path, actual_path) VALUES (?, 'group1/M00/x.png')", "/" + code + ".png");
        // Sets app_url to a different value so the test can see whether a run replaced it with
        // this host's address.
        jdbc.update("UPDATE cms_app SET app_url = 'http://elsewhere' WHERE app_id = 1");
        Path index = Paths.get("target/filestore/upload/cms/column", code, "index.html");

        resourceInitProperties.setList(Collections.singletonList(code));
        try {
            cmsInitRunner.run(); // the list template is missing: the host is not marked, the next start tries again
            assertEquals("http://elsewhere", jdbc.queryForObject("SELECT app_url FROM cms_app WHERE app_id = 1", String.class));
            // Restores the real template, so the next run writes index.html with the column code
            // filled into the [column.columnCode] placeholder.
            jdbc.update("UPDATE cms_column SET column_list_url = ? WHERE column_id = ?", listTemplate, columnId);
            cmsInitRunner.run();
            assertEquals("list of " + code, new String(Files.readAllBytes(index)));
            assertEquals("group1/M00/x.png", stringRedisTemplate.opsForValue().get("/" + code + ".png"));
            // app_url now holds this machine's address, and that value marks the host as done.
            assertEquals(InetAddress.getLocalHost().getHostAddress(),
                    jdbc.queryForObject("SELECT app_url FROM cms_app WHERE app_id = 1", String.class));

            // Deletes the generated page; the third run must not recreate it because app_url
            // already matches this host.
            FileSystemUtils.deleteRecursively(index.getParent());
            cmsInitRunner.run();
            assertFalse(Files.exists(index));
        } finally {
            // Clears the list so later runs in the same context do not regenerate this column.
            resourceInitProperties.setList(null);
        }
    }

    @Test
    void syncRedisWritesEachMappingAsPlainText() throws Exception {
        String logic = "/sync" + unique() + ".png";
        jdbc.update("INSERT INTO cms_addr_mapping (logic_path, actual_path) VALUES (?, 'group1/M00/y.png')", logic);
        // The endpoint takes an empty JSON body and copies cms_addr_mapping rows into Redis, keyed
        // by logic path.
        call("/ms/cms/syncRedis", "{}").andExpect(jsonPath("$.success").value(true));
        assertEquals("group1/M00/y.png", stringRedisTemplate.opsForValue().get(logic));
        // Removes the key; assertTrue also confirms the value was stored under exactly this key.
        assertTrue(stringRedisTemplate.delete(logic));
    }
}
