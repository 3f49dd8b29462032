/*
 * Binds ftp.host, port (21 unless set), user, pwd and timeout into a bean that exists only when
 * file.fileSystem is FTP, the same condition as the FTP resource service.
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
@ConfigurationProperties(prefix = "ftp")
@ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "FTP")
@Configuration
public class FtpProperties {

    private String host;

    private int port = 21;

    private String user;

    private String pwd;

    // 超时时间（毫秒）
    private int timeout;
}
