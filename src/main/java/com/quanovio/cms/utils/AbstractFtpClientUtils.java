/*
 * Wraps FTPClient upload, read and delete; the caller opens, logs in and closes the connection,
 * and keys resolve against the client's current directory.
 */
package com.quanovio.cms.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP文件操作工具，连接由调用方打开和关闭
 */
public abstract class AbstractFtpClientUtils {

    /**
     * 上传文件，目录不存在时逐级创建
     */
    public static Boolean uploadByInputStream(FTPClient ftpClient, String fileKey, InputStream inputStream) throws IOException {
        int index = fileKey.lastIndexOf("/");
        // For a/b/c.txt this creates a/ then a/b/; makeDirectory results are ignored, so existing
        // folders do not stop the upload, and a key without a slash or with only a leading one
        // creates none.
        if (index > 0) {
            StringBuilder dir = new StringBuilder();
            for (String part : fileKey.substring(0, index).split("/")) {
                dir.append(part).append("/");
                ftpClient.makeDirectory(dir.toString());
            }
        }
        try {
            return ftpClient.storeFile(fileKey, inputStream);
        } finally {
            // Closed whether or not storeFile succeeds, so the caller must not reuse the stream.
            inputStream.close();
        }
    }

    /**
     * 以UTF-8读取文件内容
     */
    public static String readFile(FTPClient ftpClient, String fileKey) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Buffers the whole file in memory; a false reply becomes an IOException naming the key.
        if (!ftpClient.retrieveFile(fileKey, out)) {
            throw new IOException("FTP读取文件失败：" + fileKey);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean deleteFile(FTPClient ftpClient, String fileKey) throws IOException {
        return ftpClient.deleteFile(fileKey);
    }
}
