/*
 * Tests the image, video and attachment upload endpoints and the rich-text editor endpoint. Each
 * check compares the returned URL with the bytes kept in the file store. The URL's host part is
 * cut off before calling stored(), which ties the answer to the saved file.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanovio.cms.support.WebTest;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class FileUploadControllerTest extends WebTest {

    @Test
    void imageVideoAndAttachmentLandInTheStore() throws Exception {
        // Each row gives the endpoint, the directory expected in the URL, and the original file
        // name.
        for (String[] kind : new String[][]{{"uploadImageFile", "image", "a.png"}, {"uploadVideoFile", "video", "v.mp4"},
                {"uploadAttachFile", "attachFile", "d.pdf"}}) {
            byte[] content = ("content of " + kind[2]).getBytes();
            String answer = mvc.perform(multipart("/ms/file/" + kind[0]).file(new MockMultipartFile("file", kind[2], null, content)))
                    .andReturn().getResponse().getContentAsString();
            String url = JSON.parseObject(answer).getString("data");
            String prefix = "http://localhost:8080/upload/cms/" + kind[1] + "/";
            // Only the suffix is matched, such as .png from a.png, since the stored name is
            // generated.
            assertTrue(url.startsWith(prefix) && url.endsWith(kind[2].substring(1)), url);
            assertArrayEquals(content, stored(url.substring("http://localhost:8080/".length())));
        }
        // a name without a suffix is stored under its new name alone
        String answer = mvc.perform(multipart("/ms/file/uploadAttachFile").file(new MockMultipartFile("file", "README", null, "r".getBytes())))
                .andReturn().getResponse().getContentAsString();
        String url = JSON.parseObject(answer).getString("data");
        assertArrayEquals("r".getBytes(), stored(url.substring("http://localhost:8080/".length())));
    }

    @Test
    void editorAnswersItsSettingsAndStoresUploads() throws Exception {
        // A GET with action=config returns the editor's settings, such as the upload field name
        // upfile and the allowed image suffixes.
        JSONObject config = JSON.parseObject(mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/ms/UEditor/config").param("action", "config")).andReturn().getResponse().getContentAsString());
        assertTrue("upfile".equals(config.getString("imageFieldName")) && config.getJSONArray("imageAllowFiles").contains(".png"));

        String name = "e" + unique() + ".png";
        // An image upload keeps its original name in the stored path and answers SUCCESS with that
        // name.
        JSONObject answer = JSON.parseObject(mvc.perform(multipart("/ms/UEditor/config")
                .file(new MockMultipartFile("upfile", name, null, "img".getBytes())).param("action", "uploadimage")).andReturn().getResponse().getContentAsString());
        assertTrue("SUCCESS".equals(answer.getString("state")) && name.equals(answer.getString("original")), answer.toString());
        assertTrue(("http://localhost:8080/upload/cms/ueditor/" + name).equals(answer.getString("url")));
        assertArrayEquals("img".getBytes(), stored("upload/cms/ueditor/" + name));

        // only the types set for the action are taken; a name without a suffix or a missing file is refused
        for (String refused : new String[]{"e" + unique() + ".jsp", "e" + unique() + ".PDF", "e" + unique()}) {
            answer = JSON.parseObject(mvc.perform(multipart("/ms/UEditor/config").file(new MockMultipartFile("upfile", refused, null, "x".getBytes()))
                    .param("action", "uploadimage")).andReturn().getResponse().getContentAsString());
            // A refused name answers FAIL and leaves no file under the editor directory.
            assertTrue("FAIL".equals(answer.getString("state")) && !new File("target/filestore/upload/cms/ueditor/" + refused).exists(), refused);
        }
        // The same upper-case .PDF suffix that uploadimage refused is accepted by uploadfile, so
        // each action has its own allowed suffixes.
        answer = JSON.parseObject(mvc.perform(multipart("/ms/UEditor/config").file(new MockMultipartFile("upfile", "d" + unique() + ".PDF", null, "x".getBytes()))
                .param("action", "uploadfile")).andReturn().getResponse().getContentAsString());
        assertTrue("SUCCESS".equals(answer.getString("state")), answer.toString());
        // A request with no upfile part fails.
        answer = JSON.parseObject(mvc.perform(multipart("/ms/UEditor/config").param("action", "uploadimage")).andReturn().getResponse().getContentAsString());
        assertTrue("FAIL".equals(answer.getString("state")), answer.toString());
    }
}
