/*
 * Holds extension settings, validation rule lists keyed by field name, and the form items.
 */
package com.quanovio.cms.model.bo.dynamic;

import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DynamicElementsDataData {

    private DynamicElementsDataDataExtend extend;

    private Map<String, List<DynamicElementsDataDataRulesRule>> rules;

    private List<DynamicElementsDataDataItems> items;
}
