/*
 * Exercises the app settings endpoints, which read and write the row with id 1 whatever id the
 * request carries.
 */
package com.quanovio.cms.controller;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import org.junit.jupiter.api.Test;

class AppControllerTest extends WebTest {

    @Test
    void updateThenFindApp() throws Exception {
        // Sends appId 7, but findByAppId later returns id 1. The URL comes back trimmed and
        // without its trailing slash. Of the logo path, only the file name a.png is kept, served
        // under the image upload URL.
        call("/ms/app/updateApp", "{\"appId\":7,\"appName\":\"Site A\",\"appUrl\":\" http://a.test/ \",\"appLogo\":\"img/logo/a.png\"}")
                .andExpect(jsonPath("$.success").value(true));
        call("/ms/app/findByAppId", "{}")
                .andExpect(jsonPath("$.data.appId").value(1))
                .andExpect(jsonPath("$.data.appName").value("Site A"))
                .andExpect(jsonPath("$.data.appUrl").value("http://a.test"))
                .andExpect(jsonPath("$.data.appLogo").value("http://localhost:8080/upload/cms/image/a.png"));
    }

    @Test
    void updateAppRefusesEmptyNameAndKeepsRow() throws Exception {
        call("/ms/app/updateApp", "{\"appName\":\"Site B\",\"appUrl\":\"http://b.test\"}");
        // A name of only spaces counts as empty, so the update fails and the values from the first
        // call stay in the row.
        call("/ms/app/updateApp", "{\"appName\":\" \",\"appUrl\":\"http://c.test\"}")
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("标题不能为空，且长度小于32"));
        call("/ms/app/findByAppId", "{}")
                .andExpect(jsonPath("$.data.appName").value("Site B"))
                .andExpect(jsonPath("$.data.appUrl").value("http://b.test"));
    }
}
