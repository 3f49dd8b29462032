/*
 * Thin wrappers over an Aliyun OSS client for uploading, reading and deleting objects in a bucket.
 * The caller supplies the client and the bucket on every call, so no state is held here. Each
 * method first drops one leading "/" from the key, so "/upload/a.png" and "upload/a.png" address
 * the same object.
 */
package com.quanovio.cms.utils;

import cn.hutool.core.io.IoUtil;
import com.aliyun.oss.OSS;
import com.aliyun.oss.model.DeleteObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractOssUtil {

    private final static Logger logger = LogManager.getLogger(AbstractOssUtil.class);

    /**
     * 通过inputstream上传对象
     *
     * @throws IOException
     */
    public static void uploadByInputStream(OSS ossClient, String bucketName, String fileKey, InputStream inputStream) throws IOException {
        // The finally block closes the caller's stream whether putObject succeeds or throws, so
        // the stream cannot be reused afterwards.
        try {
            if (fileKey.startsWith("/")) {
                fileKey = fileKey.substring(1);
            }
            ossClient.putObject(bucketName, fileKey, inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * 上传文件
     *
     * @param bucketName
     * @param file
     * @throws IOException
     */
    public static void uploadFile(OSS ossClient, String bucketName, File file, String fileKey) throws IOException {
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        // The content length comes from the file's size on disk and is sent with the object
        // metadata.
        meta.setContentLength(file.length());
        ossClient.putObject(bucketName, fileKey, content, meta);
    }

    /**
     * 读取文件内容
     *
     * @throws IOException
     */
    public static String getFileContent(OSS ossClient, String bucketName, String filePath) throws IOException {
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }
        OSSObject ossObject = ossClient.getObject(bucketName, filePath);
        // The content is read whole, as UTF-8, with its line endings.
        return IoUtil.read(ossObject.getObjectContent(), StandardCharsets.UTF_8);
    }

    /**
     * 删除文件
     */
    public static void deleteFile(OSS ossClient, String bucketName, String filePath) {
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }
        ossClient.deleteObject(bucketName, filePath);
    }

    /**
     * 批量删除文件
     */
    public static void deleteFiles(OSS ossClient, String bucketName, List<String> list) {
        // All keys go into one DeleteObjectsRequest, and each is stripped of a leading "/" the
        // same way as in the single-key methods.
        ossClient.deleteObjects(new DeleteObjectsRequest(bucketName).withKeys(list.stream()
                .map(item -> item.startsWith("/") ? item.substring(1) : item).collect(Collectors.toList())));
    }

}
