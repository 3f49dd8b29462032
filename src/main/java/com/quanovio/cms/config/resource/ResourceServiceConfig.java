/*
 * Chooses the file storage backend from file.fileSystem: each ResourceService bean carries its own
 * condition on that property, so at most one of fastDFS, FTP, minio, OBS or OSS is created, and
 * none when the property is absent or matches no value. The FTP, minio, OBS and OSS services are
 * built from their own properties beans, while the redis template is registered whatever the
 * setting.
 */
package com.quanovio.cms.config.resource;

import com.quanovio.cms.service.resource.FastDFSResourceServiceImpl;
import com.quanovio.cms.service.resource.FtpResourceServiceImpl;
import com.quanovio.cms.service.resource.MinIoResourceServiceImpl;
import com.quanovio.cms.service.resource.ObsResourceSerivceImpl;
import com.quanovio.cms.service.resource.OssResourceServiceImpl;
import com.quanovio.cms.service.resource.ResourceService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 按 file.fileSystem 选择文件存储服务
 */
@Configuration
public class ResourceServiceConfig {

    @Bean
    @ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "fastDFS")
    public ResourceService fastDfsResourceService() {
        // Built with no arguments, unlike the other backends, so it takes no properties bean from
        // this class.
        return new FastDFSResourceServiceImpl();
    }

    /**
     * fastDFS 的地址映射以纯文本写入 Redis
     */
    @Bean
    public RedisTemplate<String, String> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        // StringRedisTemplate serializes keys and values as strings; naming the bean redisTemplate
        // also takes the place of the template Spring Boot would otherwise auto-configure under
        // that name.
        return new StringRedisTemplate(redisConnectionFactory);
    }

    @Bean
    @ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "FTP")
    public ResourceService ftpResourceService(FtpProperties ftpProperties) {
        return new FtpResourceServiceImpl(ftpProperties);
    }

    @Bean
    @ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "minio")
    public ResourceService minIoResourceService(MinIoProperties minIoProperties) {
        return new MinIoResourceServiceImpl(minIoProperties);
    }

    @Bean
    @ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "OBS")
    public ResourceService obsResourceService(ObsProperties obsProperties) {
        return new ObsResourceSerivceImpl(obsProperties);
    }

    @Bean
    @ConditionalOnProperty(prefix = "file", name = "fileSystem", havingValue = "OSS")
    public ResourceService ossResourceService(OssProperties ossProperties) {
        return new OssResourceServiceImpl(ossProperties);
    }
}
