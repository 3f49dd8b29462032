/*
 * Both values are boxed, so either may be null when the caller leaves it out.
 */
package com.quanovio.cms.model.page;

import lombok.Data;

import java.io.Serializable;

/**
 * 分页请求参数
 */
@Data
public class ReqPage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 页码，从1开始
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;
}
