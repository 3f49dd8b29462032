package com.quanovio.cms.constant;

/**
 * 商品关联相关常量
 */
public class CustomConstant {

    /**
     * 商品中心sku有效状态
     */
    public static final Integer UCC_SKU_STATUS_VALID = 1;

    /**
     * 老系统sku有效状态
     */
    public static final Integer OLD_SYS_UCC_SKU_STATUS_VALID = 1;
}
