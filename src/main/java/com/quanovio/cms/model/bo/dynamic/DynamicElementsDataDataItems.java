/*
 * One form item: type, label, the prop it binds to, and its extension settings.
 */
package com.quanovio.cms.model.bo.dynamic;

import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DynamicElementsDataDataItems {

    private String type;

    private String label;

    private String prop;

    private DynamicElementsDataDataItemsExtend extend;
}
