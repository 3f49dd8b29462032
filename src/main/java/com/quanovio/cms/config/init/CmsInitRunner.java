/*
 * Generates the configured columns once per host at startup, using the app 1 record's URL field as
 * the marker of the host that last finished. When column codes are configured, it compares that
 * stored URL with the local IP and stops if they match. Otherwise it resolves the codes to column
 * ids, generates each one in order, then syncs resources to Redis. Only after both steps succeed
 * does it write the local IP back, so a failed run is retried on the next startup. The order value
 * 1 places it ahead of runners with a higher order.
 */
package com.quanovio.cms.config.init;

import cn.hutool.core.collection.CollectionUtil;

import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.AppBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.properties.ResourceInitProperties;
import com.quanovio.cms.service.app.AppService;
import com.quanovio.cms.service.column.ColumnService;
import com.quanovio.cms.service.resource.ResourceService;

import java.net.InetAddress;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * CMS 项目初始化类（初始化配置的栏目）
 */
@Slf4j
@Order(value = 1)
@Component
@EnableConfigurationProperties({ResourceInitProperties.class})
public class CmsInitRunner implements CommandLineRunner {

    // Id of the app row whose URL field stores the host IP of the last completed initialisation.
    private static final Long DEFAULT_APP_ID = 1L;

    @Resource
    private ResourceInitProperties resourceInitProperties;

    @Resource
    private ResourceService resourceService;

    @Resource
    private ColumnService columnService;

    @Resource
    GeneraterComponent generaterComponent;

    @Resource
    AppService appService;

    @Override
    public void run(String... args) throws Exception {
        if (CollectionUtil.isNotEmpty(resourceInitProperties.getList())) {

            // 检查当前自己本机IP是否是之前进行初始化应用的IP
            AppBO appBo = appService.findByAppId(DEFAULT_APP_ID);

            log.info(InetAddress.getLocalHost().getHostAddress());

            // An equal address means this host already finished a run, because the IP is written
            // only after generation and the Redis sync both succeed.
            if (appBo.getAppUrl().equals(InetAddress.getLocalHost().getHostAddress())) {
                log.info("当前环境【{}】的应用已进行过初始化，本次启动不执行初始化操作。", InetAddress.getLocalHost().getHostAddress());
                return;
            }

            // Configured codes become column ids, and each id is generated in the order returned.
            List<Long> columnIds = columnService.getIdByColumnCode(resourceInitProperties.getList());

            try {
                for (Long columnId: columnIds) {
                    ResultData result = generaterComponent.generateColumn(columnId);
                    // The first failing column ends the run without a Redis sync or an IP update,
                    // so the whole set is regenerated on the next startup.
                    if (!result.isSuccess()) {
                        log.error("项目初始化异常：{}", result.getMessage());
                        return;
                    }
                }

                // 项目初始化的时候也需要将数据同步到redis中
                resourceService.syncRedis();
            } catch (Exception e){
                log.error("项目初始化异常：{}", e.getMessage());
                e.printStackTrace();
                return;
            }

            // 首次初始化完成后更新应用中的IP为当前IP
            AppPO appPO = new AppPO();
            // Recording the IP last is what turns it into the success marker checked at the top of
            // this method.
            appPO.setAppId(DEFAULT_APP_ID);
            appPO.setAppUrl(InetAddress.getLocalHost().getHostAddress());
            appService.updateByPrimaryKeySelective(appPO);

            log.info("初始化完成");
        } else {
            log.info("未配置需要初始化的栏目，本次不进行静态化操作。");
        }
    }
}
