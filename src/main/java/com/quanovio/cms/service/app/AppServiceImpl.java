/*
 * Implements the application service by delegating to AppMapper, which is also handed to the base
 * class to back the generic key-based CRUD methods.
 */
package com.quanovio.cms.service.app;

import com.quanovio.cms.mapper.AppMapper;
import com.quanovio.cms.model.bo.AppBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.service.BaseServiceImpl;
import com.quanovio.cms.utils.KeyUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 功能描述：应用服务类
 */
@Service
public class AppServiceImpl extends BaseServiceImpl<AppPO, Long> implements AppService {
    private static final Logger logger = LogManager.getLogger(AppServiceImpl.class);
    /**
     * Held as the concrete mapper type so that the app-specific queries, not only the base
     * operations, can be called.
     */
    private AppMapper appMapper;

    public AppServiceImpl(AppMapper appMapper) {
        super(appMapper);
        this.appMapper = appMapper;
    }

    @Override
    public AppPO findByAppStyle(Long templateFileId) {
        return appMapper.findByAppStyle(templateFileId);
    }

    @Override
    public AppBO findByAppId(Long appId) {
        // A missing id yields null.
        AppPO appPO = appMapper.selectByPrimaryKey(appId);
        if (appPO == null) {
            return null;
        }
        AppBO appBO = new AppBO();
        // Copies every matching property first, so the logo set below overrides whatever value was
        // copied.
        BeanUtils.copyProperties(appPO, appBO);
        //得到logo图片地址，非http开头时转换为图片地址
        if (appPO.getAppLogo() != null) {
            // The check is case-sensitive, and "https" also matches the prefix. A value such as
            // "HTTP..." therefore goes through KeyUtil.
            if (appPO.getAppLogo().startsWith("http")) {
                appBO.setAppLogo(appPO.getAppLogo());
            } else {
                appBO.setAppLogo(KeyUtil.getImageUrl(appPO.getAppLogo()));
            }
        }
        return appBO;
    }
}
