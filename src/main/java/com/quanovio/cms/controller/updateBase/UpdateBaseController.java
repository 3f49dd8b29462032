/*
 * Triggers a migration from an old database through UpdateBaseService, using the connection url,
 * user name and password from the cms.old.database properties. The endpoint refuses to run unless
 * cms.isUpdate is true. It then checks each connection setting in turn and returns the first empty
 * one as a failed ResultData before the service is ever called.
 */
package com.quanovio.cms.controller.updateBase;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.service.updateBase.UpdateBaseService;

import java.sql.SQLException;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/update")
public class UpdateBaseController {
    @Resource
    UpdateBaseService updateBaseService;
    @Value("${cms.isUpdate}")
    private Boolean isUpdate;
    @Value("${cms.old.database.url}")
    private String url;
    @Value("${cms.old.database.username}")
    private String userName;
    @Value("${cms.old.database.password}")
    private String password;

    @RequestMapping("/updateDatabase")
    public ResultData updateDatabase() throws SQLException, ClassNotFoundException {
        if (!isUpdate) {
            return new ResultData<>(false, "非升级模式");
        }
        if (StringUtils.isEmpty(url)) {
            return new ResultData<>(false, "url不能为空");
        }
        if (StringUtils.isEmpty(userName)) {
            return new ResultData<>(false, "userName不能为空");
        }
        if (StringUtils.isEmpty(password)) {
            return new ResultData<>(false, "password不能为空");
        }
        // SQLException and ClassNotFoundException from the service propagate uncaught; on success
        // the result carries only true.
        updateBaseService.updateDatabase(url, userName, password);
        return new ResultData<>(true);
    }

}
