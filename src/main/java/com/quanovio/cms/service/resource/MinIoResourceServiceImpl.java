/*
 * Stores, reads and deletes files as objects in one MinIO bucket. Each call builds a new
 * MinioClient from the endpoint and keys in MinIoProperties and strips a leading slash, so
 * /a/b.html and a/b.html are the same object. Client errors are logged and rethrown wrapped in
 * IOException. syncRedis does nothing and returns null.
 */
package com.quanovio.cms.service.resource;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.quanovio.cms.config.resource.MinIoProperties;
import com.quanovio.cms.model.ResultData;

import io.minio.MinioClient;
import io.minio.PutObjectOptions;
import io.minio.Result;
import io.minio.messages.DeleteError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinIoResourceServiceImpl implements ResourceService {

    private static final Logger log = LoggerFactory.getLogger(MinIoResourceServiceImpl.class);

    /**
     * Holds the endpoint, access keys and bucket name; it is read on every call and never changed
     * here.
     */
    private final MinIoProperties minIoProperties;

    public MinIoResourceServiceImpl(MinIoProperties minIoProperties) {
        this.minIoProperties = minIoProperties;
    }

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        try {
            // Because a new client is built for each call, no connection state is kept between
            // calls.
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            // The stream's length is not known beforehand, so it is sent in parts of the smallest size.
            PutObjectOptions options = new PutObjectOptions(-1, PutObjectOptions.MIN_MULTIPART_SIZE);
            minioClient.putObject(minIoProperties.getBucketName(), fileKey, inputStream, options);
            // getObjectUrl only builds the URL for the log line; it is not returned.
            String url = minioClient.getObjectUrl(minIoProperties.getBucketName(), fileKey);
            log.info("文件已上传到MinIO，路径：{}",url);
        } catch (Exception e) {
            log.error("Minio文件上传失败");
            throw new IOException("Minio文件上传失败", e);
        }
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {
        // try-with-resources closes the file stream after the upload, whether it succeeds or
        // throws.
        try (InputStream inputStream = IoUtil.toStream(file)) {
            uploadByInputStream(fileKey, inputStream);
        }
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            // The returned stream is read in full on the next line, so the whole object is held as
            // one String.
            InputStream inputStream = minioClient.getObject(minIoProperties.getBucketName(), fileKey);
            // The content is read whole, as UTF-8, with its line endings.
            return IoUtil.read(inputStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error("从MinIO获取文件发生异常：{}", e);
            throw new IOException("从MinIO获取文件发生异常：" + fileKey, e);
        }
    }

    @Override
    public void deleteFile(String fileKey) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            minioClient.removeObject(minIoProperties.getBucketName(), fileKey);
        } catch (Exception e) {
            log.error("删除MinIO文件发生异常，文件路径：{}，{}", fileKey, e);
            throw new IOException("删除MinIO文件发生异常：" + fileKey, e);
        }
    }

    @Override
    public void deleteFiles(List<String> list) throws IOException {
        if (CollectionUtil.isNotEmpty(list)) {
            // StrUtil.removePrefix drops one leading slash per key; a null or empty list is passed
            // on unchanged.
            list = list.stream().map(item -> StrUtil.removePrefix(item, StrUtil.SLASH)).collect(Collectors.toList());
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            // removeObjects is lazy: the objects are deleted while its results are read.
            for (Result<DeleteError> result : minioClient.removeObjects(minIoProperties.getBucketName(), list)) {
                // Each yielded result is a failed deletion. result.get() gives its DeleteError,
                // whose object name is logged. The failure is not thrown unless get itself throws.
                log.error("删除MinIO文件失败：{}", result.get().objectName());
            }
        } catch (Exception e) {
            log.error("删除MinIO文件发生异常，文件路径：{}，{}", list, e);
            throw new IOException("删除MinIO文件发生异常：" + list, e);
        }
    }

    @Override
    public ResultData syncRedis() {

        // Returns null, not a ResultData.
        return null;
    }
}
