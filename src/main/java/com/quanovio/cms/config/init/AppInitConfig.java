/*
 * Exposes the application id read from the app row with primary key 1 as a Long bean, so every
 * consumer shares one id.
 */
package com.quanovio.cms.config.init;

import com.quanovio.cms.mapper.AppMapper;
import com.quanovio.cms.model.po.AppPO;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppInitConfig {

    @Resource
    private AppMapper appMapper;

    @Bean
    public Long defaultAppId() {
        AppPO appPO = appMapper.selectByPrimaryKey(1L);
        // A missing row throws here, which aborts context startup instead of leaving the bean
        // null.
        if (appPO == null) {
            throw new RuntimeException("未找到当前应用信息");
        }
        return appPO.getAppId();
    }
}
