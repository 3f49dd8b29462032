package com.quanovio.cms.service.systemlog;

import com.quanovio.cms.model.bo.SystemLogBO;
import com.quanovio.cms.model.bo.SystemLogReqBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.SystemLogPO;
import com.quanovio.cms.service.BaseService;

import java.text.ParseException;

/**
 * @Description: 系统日志服务接口
 */
public interface SystemLogService extends BaseService<SystemLogPO, Integer> {

    /**
     * 根据时间、用户名、模块描述，查询出所有符合条件的对应的日志信息
     *
     * @param systemLogReqBO 查询条件及分页参数
     * @return 返回符合条件页数据
     */
    RspPage<SystemLogBO> queryLogByTimeAndUserNameAndDesc(SystemLogReqBO systemLogReqBO) throws ParseException;
}
