/*
 * Binds resource.init.list as a list of column codes; it stays null when the property is unset.
 */
package com.quanovio.cms.properties;

import lombok.Data;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 项目启动时需要静态化的栏目编码
 */
@Data
@ConfigurationProperties(prefix = "resource.init")
public class ResourceInitProperties {

    private List<String> list;
}
