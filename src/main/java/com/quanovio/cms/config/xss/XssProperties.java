package com.quanovio.cms.config.xss;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * xss黑名单配置，多个关键字以"|"分隔
 */
@Data
@ConfigurationProperties(prefix = "xss")
@Configuration
public class XssProperties {

    /**
     * 普通字段的黑名单
     */
    private String blackListScript;

    /**
     * 富文本字段的黑名单，为空时不校验
     */
    private String richTextBlackScript;
}
