/*
 * Wraps the rows of a dictionary query result in one serializable object.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 字典项查询结果
 */
@Data
public class DictionaryBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DictionaryDataBo> rows;
}
