/*
 * Declares MyBatis operations on SystemLogPO records with Integer keys, plus one filtered log
 * query driven by a SystemLogReqBO.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.bo.SystemLogReqBO;
import com.quanovio.cms.model.po.SystemLogPO;

import java.util.List;

public interface SystemLogMapper extends BaseMapper<SystemLogPO, Integer> {

    List<SystemLogPO> queryLogByTimeAndUserNameAndDesc(SystemLogReqBO logReq);
}
