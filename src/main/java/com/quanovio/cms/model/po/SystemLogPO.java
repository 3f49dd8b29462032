/*
 * Serializable record of one logged operation, holding its time, user, IP address, page,
 * parameters, description, integer result and failure reason; Lombok @Data generates getters,
 * setters, equals, hashCode and toString.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class SystemLogPO implements Serializable {

	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/** 主键 */
	private Long id;

	/** 日志时间 */
	private Date logTime;

	/** 操作人 */
	private String logUserName;

	/** IP地址 */
	private String logIp;

	/** 操作页面 */
	private String logPage;

	/** 操作参数 */
	private String logOperateParam;

	/** 操作说明 */
	private String logDesc;

	/** 操作结果 */
	private Integer logResult;

	/** 失败原因 */
	private String failReason;
}
