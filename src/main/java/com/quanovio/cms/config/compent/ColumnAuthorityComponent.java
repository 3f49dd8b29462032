/*
 * Resolves the current user's tenant id through the authority service: always when saving, but
 * when selecting only if the column-authority flag is on, so that callers can scope column queries
 * by tenant.
 */
package com.quanovio.cms.config.compent;

import com.quanovio.authority.holder.UserHolder;
import com.quanovio.authority.service.AuthorityService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ColumnAuthorityComponent {

    private static final Logger logger = LoggerFactory.getLogger(ColumnAuthorityComponent.class);

    /**
     * Bound from the cms.column.authority property; it gates only getTenantIdForSelect, never the
     * save path.
     */
    @Value("${cms.column.authority}")
    private Boolean columnAuthority = false;

    @Resource
    private AuthorityService authorityService;

    /**
     * 保存时获取当前用户所属租户id
     */
    public String getTenantIdForSave() {

        // Looks the user up by the id held in UserHolder, so it relies on UserHolder carrying the
        // current user's id.
        return authorityService.getUserInfoByUserId(UserHolder.getUserId()).getTenantId();

    }

    /**
     * 查询获取tenantId ,当开启栏目权限控制时，查询用户所属租户id，否则为null
     */
    public String getTenantIdForSelect() {

        String tenantId = null;

        if (columnAuthority) {

            tenantId = authorityService.getUserInfoByUserId(UserHolder.getUserId()).getTenantId();

        }

        return tenantId;

    }

}
