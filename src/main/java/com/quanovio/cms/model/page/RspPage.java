/*
 * Holds one page of rows of any type together with page number, page size and total count.
 */
package com.quanovio.cms.model.page;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果
 */
@Data
public class RspPage<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageSize;

    private Integer pageNo;

    private List<T> rows;

    private Long total;

    /**
     * The only constructor, so Lombok adds no no-argument one and every instance is built with all
     * four values.
     */
    public RspPage(Integer pageSize, Integer pageNo, List<T> rows, Long total) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.rows = rows;
        this.total = total;
    }
}
