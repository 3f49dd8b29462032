/*
 * Serializable system log record of who acted, from which IP and page, with description, result
 * status and failure reason.
 */
package com.quanovio.cms.model.bo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统日志表
 */
@Data
public class SystemLogBO implements Serializable {
    //日志信息
    private static final long serialVersionUID = 1L;
    private Long id;//日志id
    /**
     * Jackson renders logTime as year-month-day hours:minutes:seconds text in GMT+8 rather than a
     * timestamp.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date logTime;//操作时间
    private String logUserName;//操作用户名称
    private String logIp;//操作ip
    private String logPage;//操作页面
    private String logDesc;//操作描述
    private Integer logResult;//结果状态
    private String failReason;//失败原因
}
