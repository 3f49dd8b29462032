/*
 * An element with a type string and its list of data entries.
 */
package com.quanovio.cms.model.bo.dynamic;

import java.util.List;
import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DynamicElements {

    private String type;

    private List<DynamicElementsData> data;
}
