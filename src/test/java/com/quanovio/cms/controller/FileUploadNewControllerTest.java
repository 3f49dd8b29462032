/*
 * Tests the newer upload endpoint against the file store in two ways: as a single request, and as
 * a two-part chunked upload sent out of order. The chunked case checks the progress endpoint
 * between parts and after them. It then waits for the temporary folder named by the md5 mark to
 * vanish before comparing the stored bytes with the original. A second test checks that a
 * non-multipart request and a request without an md5 are each refused with a message.
 */
package com.quanovio.cms.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quanovio.cms.support.WebTest;

import java.io.File;
import java.util.Arrays;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class FileUploadNewControllerTest extends WebTest {

    /**
     * Size of the first part. The content below is one such part plus 1000 bytes, so splitting at
     * this index gives a full first part and a 1000-byte second part.
     */
    private static final int CHUNK = 5242880;

    @Test
    void wholeAndChunkedFilesLandInTheStore() throws Exception {
        String whole = "w" + unique() + ".bin";
        // Without chunk parameters the file is stored directly, and the answer carries its access
        // URL.
        mvc.perform(multipart("/ms/file/new/uploadFile").file(new MockMultipartFile("file", whole, null, "abc".getBytes()))
                        .param("name", whole).param("md5", "m" + whole))
                .andExpect(jsonPath("$.data").value("http://localhost:8080/upload/cms/overSize/" + whole));
        assertArrayEquals("abc".getBytes(), stored("upload/cms/overSize/" + whole));

        String name = "c" + unique() + ".bin";
        String md5 = "md5" + name;
        byte[] content = new byte[CHUNK + 1000];
        Arrays.fill(content, (byte) 7);
        // The first byte of the second part differs from all the others, so a merge that drops,
        // repeats or swaps parts fails the byte comparison.
        content[CHUNK] = 9;
        byte[][] chunks = {Arrays.copyOfRange(content, 0, CHUNK), Arrays.copyOfRange(content, CHUNK, content.length)};
        // Parts go in reverse order, 1 then 0. Only the last to arrive, part 0, completes the file
        // and gets the URL; part 1 is answered with null data.
        for (int i = 1; i >= 0; i--) {
            mvc.perform(multipart("/ms/file/new/uploadFile").file(new MockMultipartFile("file", name, null, chunks[i]))
                            .param("name", name).param("md5", md5).param("chunks", "2").param("chunk", String.valueOf(i)))
                    .andExpect(jsonPath("$.data").value(i == 0 ? "http://localhost:8080/upload/cms/overSize/" + name : null));
            // After part 1 alone the upload is still in progress, and part "0" is the one listed
            // as missing.
            if (i == 1) {
                mvc.perform(post("/ms/file/new/getUploadProgress").param("md5Mark", md5))
                        .andExpect(jsonPath("$.data.status").value("ING"))
                        .andExpect(jsonPath("$.data.missChunkList").value(Matchers.contains("0")));
            }
        }
        // the store is written asynchronously, and the temp folder goes once it is done
        for (int i = 0; i < 100 && new File("outsizeFile", md5).exists(); i++) {
            Thread.sleep(100);
        }
        // The loop above allows up to 100 waits of 100 ms, about ten seconds, before this
        // assertion runs.
        assertFalse(new File("outsizeFile", md5).exists());
        assertArrayEquals(content, stored("upload/cms/overSize/" + name));

        // Once merged, the same mark reports the file as present with its access URL, while an
        // unknown mark reports it absent.
        mvc.perform(post("/ms/file/new/getUploadProgress").param("md5Mark", md5))
                .andExpect(jsonPath("$.data.status").value("HAVE"))
                .andExpect(jsonPath("$.data.fileAccessUrl").value("http://localhost:8080/upload/cms/overSize/" + name));
        mvc.perform(post("/ms/file/new/getUploadProgress").param("md5Mark", "unknown" + md5))
                .andExpect(jsonPath("$.data.status").value("NO_HAVE"));
    }

    @Test
    void uploadRefusesPlainRequestsAndMissingMd5() throws Exception {
        // A plain post carrying the same form fields must be refused because it has no multipart
        // body.
        mvc.perform(post("/ms/file/new/uploadFile").header("x-requested-with", "XMLHttpRequest").param("name", "a").param("md5", "b"))
                .andExpect(jsonPath("$.message").value("不包含多部分内容"));
        // A multipart request with a file and a name but no md5 parameter is refused.
        mvc.perform(multipart("/ms/file/new/uploadFile").file(new MockMultipartFile("file", "a", null, "x".getBytes()))
                        .header("x-requested-with", "XMLHttpRequest").param("name", "a"))
                .andExpect(jsonPath("$.message").value("md5标记不能为空"));
    }
}
