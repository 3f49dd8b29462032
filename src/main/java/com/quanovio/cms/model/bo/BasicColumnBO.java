/*
 * Serializable bean of one column's category and column attributes; Lombok @Data generates
 * accessors, equals, hashCode and toString from all fields below.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.po.ColumnPO;

import java.io.Serializable;

import lombok.Data;

/**
 * 栏目基本信息表
 */
@Data
public class BasicColumnBO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	// 栏目Id
	private long categoryId;
	// 栏目父Id
	private long categoryCategoryId;
	// 显示优先级
	private int categorySort;
	// 小图片地址
	private String categorySmallImg;
	// 栏目关键字
	private String columnKeyword;
	// 栏目描述
	private String columnDescrip;
	// 栏目类型
	private int columnType;
	// 栏目跳转URL
	private String columnUrl;
	// 栏目列表URL
	private String columnListUrl;
	// 栏目地址
	private String columnPath;
	// 栏目编码
	private String columnCode;
	// 栏目扩展字段1
	private String columnFieldOne;
	// 栏目扩展字段2
	private String columnFieldTwo;
	// 栏目内容模型ID
	private long columnContentModelId;
	/**
	 * Boxed, so an unset parent is null, while the primitive ids default to 0.
	 */
	private Long columnParentId;
	private int columnSort;
	private String categoryTitle;
	/**
	 * Nested ColumnPO, also compared by the generated equals and hashCode.
	 */
	private ColumnPO column;

	private String columnGroup;
}
