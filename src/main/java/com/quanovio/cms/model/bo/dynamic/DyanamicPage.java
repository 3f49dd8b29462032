/*
 * Page part of a dynamic form, kept as a free-form fullModel map.
 */
package com.quanovio.cms.model.bo.dynamic;

import java.util.Map;
import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class DyanamicPage {

    private Map<String, Object> fullModel;
}
