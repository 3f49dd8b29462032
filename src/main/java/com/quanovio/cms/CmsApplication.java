/*
 * Starts the Spring Boot application, scanning components across com.quanovio and registering each
 * MyBatis mapper interface under com.quanovio.cms.mapper.
 */
package com.quanovio.cms;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * CMS 启动类
 */
@SpringBootApplication(scanBasePackages = "com.quanovio")
@MapperScan("com.quanovio.cms.mapper")
public class CmsApplication {

    public static void main(String[] args) {
        SpringApplication.run(CmsApplication.class, args);
    }
}
