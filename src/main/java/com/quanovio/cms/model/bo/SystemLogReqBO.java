/*
 * Query criteria for system logs: two dates, a log description and a user name, plus fields
 * inherited from ReqPage.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.page.ReqPage;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统日志查询入参实体
 */
@Data
public class SystemLogReqBO extends ReqPage implements Serializable {

  private static final long serialVersionUID = 1L;
  private Date sdate;
  private Date edate;
  private String logDesc;
  private String logUserName;
}
