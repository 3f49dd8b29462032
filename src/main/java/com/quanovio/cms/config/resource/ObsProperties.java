/*
 * Binds obs.* settings into a bean present only when file.fileSystem is OBS, holding endpoint, ak,
 * sk, bucket and access URL, plus a batch-delete size that stays 100 when not configured.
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
@ConfigurationProperties(prefix = "obs")
@ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "OBS")
@Configuration
public class ObsProperties {

    private String endPoint;

    private String ak;

    private String sk;

    private String bucketName;

    private String accessUrl;


    // 批量删除文件的时候，一次性处理的文件数量
    private int batchDeleteNum = 100;
}
