/*
 * Serializable carrier for one product's customized data: SKU identity and title, vendor, source,
 * BigDecimal prices, status, an external id and several picture fields. Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.quanovio.cms.model.bo.customize;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/***
 * 自定义数据
 */
@Data
public class CmsCustomizeDataBO implements Serializable {

    /**
     * Declared explicitly, so deserialization checks this value instead of one computed from the
     * class structure.
     */
    private static final long serialVersionUID = 4759857342569838720L;
    /**
     * 主商品的id
     */
    private Long skuId;
    /**
     * sku的编码
     */
    private String skuCode;
    /**
     * sku的标题
     */
    private String skuName;
    /**
     * 供应商id
     */
    private Long vendorId;
    /**
     * 供应商的名称
     */
    private String vendorName;

    /** 商品来源 */
    private Integer skuSource;

    private Long supplierShopId;

    /**
     * sale_price
     */
    private BigDecimal salePrice;
    /**
     * 默认图片
     */
    private String picUrl;
    /**
     * sku_status
     */
    private Integer skuStatus;
    /**
     * 外部商品id
     */
    private String extSkuId;
    /**
     * market_price
     */
    private BigDecimal marketPrice;
    /**
     * 来源属性picture
     */
    private String picture;
    /**
     * 经过规则计算后的图片
     */
    private String priPicUrl;

}
