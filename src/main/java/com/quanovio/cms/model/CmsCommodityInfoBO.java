/*
 * Carries one commodity's display data as serializable string fields: brand, catalog path, names,
 * prices, SKU, supplier, shop, vendor and images. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString, and prices stay strings, so no numeric checks apply.
 */
package com.quanovio.cms.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class CmsCommodityInfoBO  implements Serializable {

	private static final long serialVersionUID = -149178300738335307L;
	//品牌名称
	private String brandName;
	
	//类目完整名称
	private String catalogAllName;
	
	//主商品图片
	private String commdPicUrl;
	
	//商品ID
	private String commodityId;
	
	//商品名称
	private String commodityName;
	
	//市场价格
	private String marketPrice;
	
	//销售价格
	private String salePrice;
	
	//商品价格
	private String price;
	
	//商品SKU编码
	private String skuSource;
	/**
	 * Snake_case twin of skuSource; the two are separate fields and nothing here keeps them in
	 * step, so only the one a caller fills holds the value.
	 */
	private String sku_source;
	
	//商品SKU标识
	private String skuId;
	private String sku_id;
	
	//商品SKU名称
	private String skuName;
	
	//商品标题
	private String caption;
	
	//商品描述
	private String describe;
	
	//供货单位标识
	private String supplierId;
	/**
	 * Sits under the supplier heading yet is its own field, apart from both supplierId and
	 * vendorId.
	 */
	private String vendor_id;
	
	//供货单位名称
	private String supplierName;
	
	//店铺Id
	private String supplierShopId;
	private String supplier_shop_id;
	
	//店铺名称
	private String supplierShopName;
	
	//供应商ID
	private String vendorId;
	
	//供应商名称
	private String vendorName;
	private String vendor_name;
	
	//主图展示URL
	private String priPicUrl;
	
	//图片URL
	private String picture;

}
