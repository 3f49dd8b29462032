/*
 * One selectable option: the stored value and its label.
 */
package com.quanovio.cms.model.bo.dynamic;

import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DynamicElementsDataDataItemsExtendOptions {

    private String value;

    private String label;
}
