/*
 * Display settings for one form item; options is an untyped Object, so any option shape the form
 * sends fits.
 */
package com.quanovio.cms.model.bo.dynamic;

import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DynamicElementsDataDataItemsExtend {

    private Boolean isDisabled;

    private String placeholder;

    private Integer rows;

    private Integer itemWidth;

    private Integer min;

    private String eventType;

    private String format;

    private Object options;

    private Boolean btnShow;
}
