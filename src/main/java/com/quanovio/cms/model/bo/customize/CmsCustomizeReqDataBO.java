/*
 * Both ids are boxed Long, so either can be left null when unset.
 */
package com.quanovio.cms.model.bo.customize;

import lombok.Data;

import java.io.Serializable;

/**
 * 老系统商品查询条件：sku与供应商
 */
@Data
public class CmsCustomizeReqDataBO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long skuId;

    private Long supplierId;
}
