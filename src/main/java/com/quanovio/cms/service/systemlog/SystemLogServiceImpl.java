/*
 * Serves paged system-log searches. It turns empty filters into null, starts a PageHelper page
 * ordered newest first and runs the mapper query. It then copies each log row into a business
 * object and wraps the list with the request's page size, page number and the total row count
 * PageHelper collected.
 */
package com.quanovio.cms.service.systemlog;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.quanovio.cms.mapper.SystemLogMapper;
import com.quanovio.cms.model.bo.SystemLogBO;
import com.quanovio.cms.model.bo.SystemLogReqBO;
import com.quanovio.cms.model.page.RspPage;
import com.quanovio.cms.model.po.SystemLogPO;
import com.quanovio.cms.service.BaseServiceImpl;

import java.text.ParseException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * @Description: 系统日志服务类
 */
@Service
public class SystemLogServiceImpl extends BaseServiceImpl<SystemLogPO, Integer> implements SystemLogService {

    /**
     * The same mapper handed to the base class, kept here for the log search query.
     */
    SystemLogMapper systemLogMapper;

    public SystemLogServiceImpl(SystemLogMapper systemLogMapper) {
        super(systemLogMapper);
        this.systemLogMapper = systemLogMapper;
    }

    /**
     * 根据时间、用户名、模块描述，查询出所有符合条件的对应的日志信息
     *
     * @param systemLogReqBO  查询条件及分页参数
     * @return 返回符合条件页数据
     */
    @Override
    public RspPage<SystemLogBO> queryLogByTimeAndUserNameAndDesc(SystemLogReqBO systemLogReqBO) throws ParseException {
        //此为分页算法
        //设置不同条件为空的特殊情况
        if (systemLogReqBO.getLogDesc() == null || systemLogReqBO.getLogDesc().length() == 0) {
            // An empty description becomes null, so an empty filter and an absent one reach the
            // mapper in the same form; the user name gets the same treatment below.
            systemLogReqBO.setLogDesc(null);
        }
        if (systemLogReqBO.getLogUserName() == null || systemLogReqBO.getLogUserName().length() == 0) {
            systemLogReqBO.setLogUserName(null);
        }
        //设置分页和按时间倒序排序
        Page<Object> page = PageHelper.startPage(systemLogReqBO.getPageNo(), systemLogReqBO.getPageSize(), "log_time desc");
        //查询出所查询页码的数据
        List<SystemLogPO> systemLogPOList = systemLogMapper.queryLogByTimeAndUserNameAndDesc(systemLogReqBO);
        //将PO集合转换成BO集合
        List<SystemLogBO> systemLogBOList = systemLogPOList.stream().map(po -> {
            SystemLogBO systemLogBO = new SystemLogBO();
            // Spring copies the properties whose names match and whose types are assignable; the
            // rest stay unset.
            BeanUtils.copyProperties(po, systemLogBO);
            return systemLogBO;
        }).collect(Collectors.toList());

        // page.getTotal() is filled only after the mapper query has run under the page started
        // above. With page size 10 and 35 matches it reports 35, while the list holds at most 10
        // rows.
        return new RspPage<>(systemLogReqBO.getPageSize(), systemLogReqBO.getPageNo(), systemLogBOList, page.getTotal());
    }

}
