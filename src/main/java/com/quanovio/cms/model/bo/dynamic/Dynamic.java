/*
 * Root of the form description: one page plus an ordered list of elements.
 */
package com.quanovio.cms.model.bo.dynamic;

import java.util.List;
import lombok.Data;

/**
 * 自定义模型表单描述
 */
@Data
public class Dynamic {

    private DyanamicPage page;

    private List<DynamicElements> elements;
}
