/*
 * Stores and reads files in one OSS bucket. The constructor builds a client from the endpoint and
 * key pair in OssProperties, and each method hands that client and the configured bucket name to
 * AbstractOssUtil. The single-key methods first drop one leading slash, so callers may pass keys
 * with or without it.
 */
package com.quanovio.cms.service.resource;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.quanovio.cms.config.resource.OssProperties;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.utils.AbstractOssUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * oss资源实现层
 */
public class OssResourceServiceImpl implements ResourceService {

    private OSS ossClient;

    private OssProperties ossProperties;

    public OssResourceServiceImpl(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
        this.ossClient = new OSSClientBuilder().build(ossProperties.getEndPoint(), ossProperties.getAccessKeyId(), ossProperties.getAccessKeySecret());
    }

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {

        // Removes one leading slash: "/tpl/a.html" becomes "tpl/a.html", while "//a" still keeps
        // one slash.
        if(fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        AbstractOssUtil.uploadByInputStream(ossClient, ossProperties.getBucketName(), fileKey, inputStream);
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {

        if(fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        AbstractOssUtil.uploadFile(ossClient, ossProperties.getBucketName(), file, fileKey);
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        if(fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        return AbstractOssUtil.getFileContent(ossClient, ossProperties.getBucketName(), fileKey);
    }

    @Override
    public void deleteFile(String fileKey)  {

        if(fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        AbstractOssUtil.deleteFile(ossClient, ossProperties.getBucketName(), fileKey);
    }

    @Override
    public void deleteFiles(List<String> fileKeys) throws IOException {
        AbstractOssUtil.deleteFiles(ossClient, ossProperties.getBucketName(), fileKeys);

    }

    @Override
    public ResultData syncRedis() {


        // OSS needs no Redis sync, so this always reports failure with that message and does no
        // work.
        return new ResultData<>(false, "OSS无需使用同步");
    }
}
