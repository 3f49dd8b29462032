/*
 * Checks the operation log that controller calls leave. Calls are made under a unique user id
 * header, and the logs are then listed with a filter on that user. The first test saves the same
 * column code twice, one success and one failure, and checks ordering, outcome, failure reason,
 * and filtering by date and by description. The second checks that deleting a model field is
 * logged together with its request parameters.
 */
package com.quanovio.cms.controller;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class SystemLogControllerTest extends WebTest {

    /**
     * The userId header is what the log list is later filtered by as logUserName. The response is
     * not checked here.
     */
    private void saveColumnAs(String user, String code) throws Exception {
        mvc.perform(post("/ms/column/saveColumn").header("userId", user).contentType(MediaType.APPLICATION_JSON)
                .content("{\"columnTitle\":\"Log\",\"columnCode\":\"" + code + "\",\"columnParentId\":0,\"columnSmallimg\":\"\"}"));
    }

    @Test
    void loggedCallsAreListedNewestFirstAndFiltered() throws Exception {
        String user = "user" + unique();
        String code = "log" + unique();
        // The first save succeeds; the second reuses the same code and fails.
        saveColumnAs(user, code);
        Thread.sleep(1100); // log times are kept to the second
        saveColumnAs(user, code);

        // Newest first: row 0 is the failed second save, with result 0 and its reason, and row 1
        // is the successful first save, with result 1 and no reason.
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\"}")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.rows[0].logDesc").value("新增栏目"))
                .andExpect(jsonPath("$.data.rows[0].logPage").value("/ms/column/saveColumn"))
                .andExpect(jsonPath("$.data.rows[0].logResult").value(0))
                .andExpect(jsonPath("$.data.rows[0].failReason").value("该编码已经存在"))
                .andExpect(jsonPath("$.data.rows[1].logResult").value(1))
                .andExpect(jsonPath("$.data.rows[1].failReason").doesNotExist());

        // A start date after both entries finds nothing, as does an end date before both, while a
        // range around them finds both.
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\",\"sdate\":\"2100-01-01\"}")
                .andExpect(jsonPath("$.data.total").value(0));
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\",\"edate\":\"2000-01-01\"}")
                .andExpect(jsonPath("$.data.total").value(0));
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\",\"sdate\":\"2000-01-01\",\"edate\":\"2100-01-01\"}")
                .andExpect(jsonPath("$.data.total").value(2));
        // The description filter matches part of the text: a fragment absent from the saves'
        // description finds nothing, and a fragment within it finds both.
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\",\"logDesc\":\"删除\"}")
                .andExpect(jsonPath("$.data.total").value(0));
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\",\"logDesc\":\"栏目\"}")
                .andExpect(jsonPath("$.data.total").value(2));
    }

    @Test
    void aModelFieldDeleteIsLoggedThoughItsBodyHasNoType() throws Exception {
        String user = "user" + unique();
        // A model with a single field, so the id query below returns one row.
        long cmId = saveModel("lg" + unique());
        saveField(cmId, "gone", 1, null);
        long fieldId = jdbc.queryForObject("SELECT field_id FROM mdiy_content_mode_field WHERE field_cmid = ?", Long.class, cmId);
        // The body holds only the field id, yet the call must still be logged.
        mvc.perform(post("/ms/contentModelField/deleteContentModelField").header("userId", user)
                .contentType(MediaType.APPLICATION_JSON).content("{\"fieldId\":" + fieldId + "}"));

        // One successful entry for this user, with the field-delete description.
        call("/ms/systemlog/listLog", "{\"pageNo\":1,\"pageSize\":10,\"logUserName\":\"" + user + "\"}")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.rows[0].logDesc").value("删除自定义字段模型实体"))
                .andExpect(jsonPath("$.data.rows[0].logResult").value(1));
        // The stored parameters include the field id from the body.
        assertThat(jdbc.queryForObject("SELECT log_operate_param FROM cms_system_log WHERE log_user_name = ?", String.class, user),
                containsString("\"fieldId\":" + fieldId));
    }
}
