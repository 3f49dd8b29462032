/*
 * Binds oss.endPoint, accessKeyId, accessKeySecret and bucketName into a bean registered only when
 * file.fileSystem is OSS, the same condition as the OSS resource service.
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
@ConfigurationProperties(prefix = "oss")
@ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "OSS")
@Configuration
public class OssProperties {

    private String endPoint;

    private String accessKeyId;

    private String accessKeySecret;

    private String bucketName;
}
