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

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every call builds a new MinioClient from the properties.
 */
public class MinIoResourceServiceImpl implements ResourceService {

    private static final Logger log = LoggerFactory.getLogger(MinIoResourceServiceImpl.class);

    private final MinIoProperties minIoProperties;

    public MinIoResourceServiceImpl(MinIoProperties minIoProperties) {
        this.minIoProperties = minIoProperties;
    }

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            // Object keys are bucket-relative, so a leading "/" is dropped.
            fileKey = fileKey.substring(1);
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            // The size comes from available(), which can be smaller than the full stream length.
            // The -1 lets the client choose the part size.
            PutObjectOptions options = new PutObjectOptions(inputStream.available(), -1);
            minioClient.putObject(minIoProperties.getBucketName(), fileKey, inputStream, options);
            String url = minioClient.getObjectUrl(minIoProperties.getBucketName(), fileKey);
            log.info("文件已上传到MinIO，路径：{}",url);
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller is never told the upload failed.
            e.printStackTrace();
            log.error("Minio文件上传失败");
        }
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {
        uploadByInputStream(fileKey,IoUtil.toStream(file));
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            InputStream inputStream = minioClient.getObject(minIoProperties.getBucketName(), fileKey);
            StringBuilder content = new StringBuilder();
            try ( BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line=null;
                while ((line = reader.readLine()) != null) {
                    // Each line is preceded by "\n", so non-empty content starts with a newline
                    // and original line endings become "\n". Decoding uses the platform default
                    // charset.
                    content.append("\n");
                    content.append(line);
                }
            }
            return content.toString();
        } catch (Exception e) {
            log.error("从MinIO获取文件发生异常：{}", e);
        }
        // Reached only after an exception, so a read failure returns null rather than throwing.
        return null;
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
        }
    }

    @Override
    public void deleteFiles(List<String> list) throws IOException {
        if (CollectionUtil.isNotEmpty(list)) {
            // Leading "/" is removed from each key to match the single-file methods.
            list = list.stream().map(item -> StrUtil.removePrefix(item, StrUtil.SLASH)).collect(Collectors.toList());
        }
        try {
            MinioClient minioClient = new MinioClient(minIoProperties.getEndPoint(), minIoProperties.getAccessKey(), minIoProperties.getAccessKeySecret());
            // removeObjects is lazy: the objects are deleted while its results are read.
            for (Result<DeleteError> result : minioClient.removeObjects(minIoProperties.getBucketName(), list)) {
                log.error("删除MinIO文件失败：{}", result.get().objectName());
            }
        } catch (Exception e) {
            log.error("删除MinIO文件发生异常，文件路径：{}，{}", list, e);
        }
    }

    @Override
    public ResultData syncRedis() {

        // Not supported; returns null, unlike FTP's explicit false result.
        return null;
    }
}
