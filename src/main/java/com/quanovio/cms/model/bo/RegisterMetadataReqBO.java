/*
 * Request object for registering metadata: a column title and code, plus template content and the
 * template directory path.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;

@Data
public class RegisterMetadataReqBO implements Serializable {
    private static final long serialVersionUID = 5167107907277365825L;
    private String columnTitle;
    private String columnCode;
    private String templateContent; // 模版内容
    private String staticUr; // 模版目录地址
}
