/*
 * Defines the pool that asynchronous work can name as cmsAsyncExecutor: two core threads, at most
 * eight, each named with the cms-async- prefix.
 */
package com.quanovio.cms.config.async;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 异步任务线程池（元数据注册、大文件异步上传）
 */
@Configuration
public class AsyncExecutorConfig {

    @Bean("cmsAsyncExecutor")
    public Executor cmsAsyncExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(8);
        executor.setThreadNamePrefix("cms-async-");
        // Returned without calling initialize; Spring initialises the pool when the bean starts.
        return executor;
    }
}
