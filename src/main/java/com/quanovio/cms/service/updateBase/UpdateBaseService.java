package com.quanovio.cms.service.updateBase;

import java.sql.SQLException;

public interface UpdateBaseService {
    /**
     * 更新数据库
     * @param url 数据库的连接
     * @param userName 用户名
     * @param password 密码
     */
    void updateDatabase(String url,String userName,String password) throws SQLException, ClassNotFoundException;
}
