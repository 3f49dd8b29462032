/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.quanovio.cms.model.bo;

import java.io.Serializable;

/**
 * 元数据注册响应
 */
public class RegisterMetadataRspBO implements Serializable {

    private static final long serialVersionUID = 1L;
}
