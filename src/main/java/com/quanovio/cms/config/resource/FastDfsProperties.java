/*
 * Binds fastdfs.* settings into a bean that exists only when file.fileSystem is fastDFS, covering
 * timeouts, charset, anti-steal token options, tracker servers and several limit values.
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
@ConfigurationProperties(prefix = "fastdfs")
@ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "fastDFS")
@Configuration
public class FastDfsProperties {

    private Integer connectTimeoutInSeconds;

    private Integer networkTimeoutInSeconds;

    private String charset;

    private Boolean httpAntiStealToken;

    private String httpSecretKey;

    /**
     * A primitive int, so an unset port binds as 0 rather than null, unlike the boxed fields
     * above.
     */
    private int httpTrackerHttpPort;

    private String trackerServers;

    /**
     * These last four values are kept as strings, so no numeric or boolean check happens at
     * binding time.
     */
    private String enabled;

    private String maxCountPerEntry;

    private String maxIdleTime;

    private String maxWaitTimeInMs;
}
