/*
 * Checks that the dictionary endpoint returns the entries whose p_code matches, in order_id order,
 * and refuses an empty code.
 */
package com.quanovio.cms.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.junit.jupiter.api.Test;

class DictionaryControllerTest extends WebTest {

    @Test
    void dictionaryAnswersEntriesOfTheCodeInOrder() throws Exception {
        String parent = "p" + unique();
        jdbc.update("INSERT INTO dic_dictionary (code, p_code, title, order_id) VALUES ('b', ?, 'Blue', 2), ('a', ?, 'Red', 1),"
                + " ('x', 'other', 'Big', 0)", parent, parent);
        // Red, with order_id 1, comes before Blue with 2, and the entry under 'other' is left out.
        call("/ms/dictionary/dic", "{\"pCode\":\"" + parent + "\"}")
                .andExpect(jsonPath("$.data.rows.length()").value(2))
                .andExpect(jsonPath("$.data.rows[0].title").value("Red"))
                .andExpect(jsonPath("$.data.rows[1].code").value("b"));
        call("/ms/dictionary/dic", "{\"pCode\":\"\"}")
                .andExpect(jsonPath("$.message").value("字典编码不能为空"));
    }
}
