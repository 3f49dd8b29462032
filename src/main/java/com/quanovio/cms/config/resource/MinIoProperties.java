/*
 * Binds minio.* settings into a bean created only when file.fileSystem equals minio, holding the
 * endpoint, key pair, access URL and bucket name used for file storage.
 */
package com.quanovio.cms.config.resource;

import lombok.Data;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 *
 * 多文件系统配置
 */
@Data
@ConfigurationProperties(prefix = "minio")
@ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "minio")
@Configuration
public class MinIoProperties {

    private String endPoint;

    private String accessKey;

    private String accessKeySecret;

    private String accessUrl;

    private String bucketName;
}
