package com.quanovio.authority.service;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the sign-in (authority) service: a user's tenant comes from the setting
 * authority.tenants (user id to tenant id); a user not listed has no tenant.
 */
@Data
@Service
@ConfigurationProperties(prefix = "authority")
public class AuthorityService {

    private Map<String, String> tenants = new HashMap<>();

    public UserInfo getUserInfoByUserId(String userId) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setTenantId(userId == null ? null : tenants.get(userId));
        return userInfo;
    }

    @Data
    public static class UserInfo {
        private String userId;
        private String tenantId;
    }
}
