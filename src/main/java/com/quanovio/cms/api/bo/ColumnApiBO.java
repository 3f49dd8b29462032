/*
 * Serializable holder with Lombok accessors for a column code plus the conditions applied when
 * querying that column's data.
 */
package com.quanovio.cms.api.bo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 外部接口的栏目参数：栏目编码与查询条件
 */
@Data
public class ColumnApiBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private List<QueryCondaitionBO> conditionList;
}
