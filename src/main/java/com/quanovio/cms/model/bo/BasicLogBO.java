/*
 * Serializable record of one basic-info access: IP, time and mobile flag; Lombok @Data generates
 * accessors, and boxed fields stay null until set.
 */
package com.quanovio.cms.model.bo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 在线管理基本信息访问日志表
 */
@Data
public class BasicLogBO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/** 日志ID */
	private Integer blId;
	/** 基本信息ID */
	private Integer blBasicId;
	/** 访问IP */
	private String blIp;
	/** 访问时间 */
	private Date blDatetime;
	/** 是否移动终端 */
	private Integer blIsMobile;
}
