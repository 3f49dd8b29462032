/*
 * Tests the template file tree built from an uploaded zip. Files are written under the site's
 * template prefix, and each folder and file gets a cms_template_file row keyed by its path. The
 * single test then browses, reads and edits a file, creates a folder, and uploads into it. It ends
 * with the delete rules for non-empty folders, templates in use and plain files, where deleting a
 * file must also remove it from the store.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.support.WebTest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.mock.web.MockMultipartFile;

class TemplateFileControllerTest extends WebTest {

    /**
     * A spy, so the store delete can be verified while still running for real.
     */
    @SpyBean
    ResourceService resourceService;

    /**
     * Builds a zip with index.html and css/site.css under one root folder, so the package gives
     * the root folder, root/css and two files.
     */
    private byte[] zip(String root) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] entry : new String[][]{{"index.html", "<h1>home</h1>"}, {"css/site.css", "body{}"}}) {
                zip.putNextEntry(new ZipEntry(root + "/" + entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * Finds a row by its path key, such as /root/css; the query fails if no such row exists.
     */
    private long templateId(String ossKey) {
        return jdbc.queryForObject("SELECT template_file_id FROM cms_template_file WHERE template_file_oss_key = ?", Long.class, ossKey);
    }

    @Test
    void templatePackageIsRegisteredBrowsedEditedAndCleanedUp() throws Exception {
        String root = "tpl" + unique();
        MockMultipartFile zip = new MockMultipartFile("templateZip", root + ".zip", "application/zip", zip(root));
        // A second upload with the same root name is refused.
        mvc.perform(multipart("/ms/file/uploadZip").file(zip)).andExpect(jsonPath("$.success").value(true));
        mvc.perform(multipart("/ms/file/uploadZip").file(zip))
                .andExpect(jsonPath("$.message").value("该站点已经存在名称为：" + root + "的模板"));
        // Files land under upload/cms/template/1/, followed by the zip's own paths.
        assertEquals("<h1>home</h1>", new String(stored("upload/cms/template/1/" + root + "/index.html"), StandardCharsets.UTF_8));
        assertEquals("body{}", new String(stored("upload/cms/template/1/" + root + "/css/site.css"), StandardCharsets.UTF_8));
        long rootId = templateId("/" + root);
        long cssId = templateId("/" + root + "/css");
        long indexId = templateId("/" + root + "/index.html");

        // Without a parent id the listing includes the root folder and a nested file. With the
        // root's id it lists the root's two children, css and index.html.
        call("/ms/template/showChildFileAndFolder", "{}")
                .andExpect(jsonPath("$.data[*].templateFileOssKey", Matchers.hasItems("/" + root, "/" + root + "/css/site.css")));
        call("/ms/template/showChildFileAndFolder", "{\"templateFileId\":" + rootId + "}")
                .andExpect(jsonPath("$.data.length()").value(2));
        // Reading returns the file's text.
        call("/ms/template/readFileContent", "{\"templateFileId\":" + indexId + "}")
                .andExpect(jsonPath("$.data.fileContent").value("<h1>home</h1>"));

        // Writing updates both the stored file and the row's content, and empty content is
        // refused.
        call("/ms/template/writeFileContent", "{\"templateFileId\":" + indexId + ",\"fileContent\":\"<h1>new</h1>\"}")
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("<h1>new</h1>", new String(stored("upload/cms/template/1/" + root + "/index.html"), StandardCharsets.UTF_8));
        assertEquals("<h1>new</h1>", jdbc.queryForObject("SELECT template_content FROM cms_template_file WHERE template_file_id = ?",
                String.class, indexId));
        call("/ms/template/writeFileContent", "{\"templateFileId\":" + indexId + ",\"fileContent\":\"\"}")
                .andExpect(jsonPath("$.message").value("模板内容不能为空"));

        // Creating a folder named img under the root succeeds once; the second attempt is refused
        // because the folder exists.
        call("/ms/template/createFolder", "{\"templateFileParentId\":" + rootId + ",\"templateFileName\":\"img\"}")
                .andExpect(jsonPath("$.message").value("创建成功"));
        call("/ms/template/createFolder", "{\"templateFileParentId\":" + rootId + ",\"templateFileName\":\"img\"}")
                .andExpect(jsonPath("$.message").value("创建文件夹失败，原因：该目录已经存在：img的文件夹"));
        long imgId = templateId("/" + root + "/img");
        // The uploaded file goes into the img folder by its parent id and is stored under
        // root/img.
        mvc.perform(multipart("/ms/file/uploadTemplateFile").file(new MockMultipartFile("templateFile", "x.html", "text/html", "<b>x</b>".getBytes()))
                .param("templateFileParentId", String.valueOf(imgId))).andExpect(jsonPath("$.success").value(true));
        assertEquals("<b>x</b>", new String(stored("upload/cms/template/1/" + root + "/img/x.html"), StandardCharsets.UTF_8));

        // The css folder still holds site.css, so it is not deleted.
        call("/ms/template/deleteTemplate", "{\"templateFileId\":" + cssId + "}")
                .andExpect(jsonPath("$.message").value("目录不为空"));
        // A column whose detail setting points at index.html puts that template in use by one
        // column.
        jdbc.update("INSERT INTO cms_column (column_code, column_title, column_parent_id, column_url) VALUES (?, 'used', 0, ?)",
                "use" + root, indexId);
        call("/ms/template/deleteTemplate", "{\"templateFileId\":" + indexId + "}")
                .andExpect(jsonPath("$.message").value("该模板共1个栏目使用中，不能删除"));
        long xId = templateId("/" + root + "/img/x.html");
        // An unused file is deleted, removing both its row and its stored file.
        call("/ms/template/deleteTemplate", "{\"templateFileId\":" + xId + "}").andExpect(jsonPath("$.success").value(true));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cms_template_file WHERE template_file_id = ?", Integer.class, xId));
        verify(resourceService).deleteFile("upload/cms/template/1/" + root + "/img/x.html");
    }
}
