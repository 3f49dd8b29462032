/*
 * Runs with column authority on and two users mapped to tenants through test properties. It checks
 * that a saved root column records the caller's tenant in column_group. It also checks that the
 * root node list shows only that tenant's columns. The user goes in the userId header, so callAs
 * builds the POST itself instead of using the inherited call helper.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.ResultActions;

@TestPropertySource(properties = {"cms.column.authority=true", "authority.tenants.u1=tenant-one", "authority.tenants.u2=tenant-two"})
class ColumnTenantTest extends WebTest {

    private ResultActions callAs(String user, String path, String body) throws Exception {
        return mvc.perform(post(path).header("userId", user).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void rootColumnsAreFilteredByTheUsersTenant() throws Exception {
        String code = "t" + unique();
        callAs("u1", "/ms/column/saveColumn", "{\"columnTitle\":\"One\",\"columnCode\":\"" + code + "a\",\"columnParentId\":0,\"columnSmallimg\":\"\"}");
        callAs("u2", "/ms/column/saveColumn", "{\"columnTitle\":\"Two\",\"columnCode\":\"" + code + "b\",\"columnParentId\":0,\"columnSmallimg\":\"\"}");
        // tenant-one comes from the authority.tenants.u1 property, because u1 made the call.
        assertEquals("tenant-one", jdbc.queryForObject("SELECT column_group FROM cms_column WHERE column_code = ?", String.class, code + "a"));

        // u1 sees its own root column but not the one u2 saved at the same level.
        callAs("u1", "/ms/column/queryColumnNode", "{}")
                .andExpect(jsonPath("$.data[*].columnId", Matchers.hasItem((int) columnId(code + "a"))))
                .andExpect(jsonPath("$.data[*].columnId", Matchers.not(Matchers.hasItem((int) columnId(code + "b")))));
    }
}
