package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.po.ColumnPO;

import java.io.Serializable;

/**
 * 栏目基本信息表
 */
public class BasicColumnBO implements Serializable {
	
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with an
	 * InvalidClassException.
	 */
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
	 * Unlike categoryCategoryId, this parent id is a boxed Long, so "no parent" can be null rather
	 * than 0. equals and hashCode treat null as a distinct value.
	 */
	private Long columnParentId;
	private int columnSort;
	private String categoryTitle;
	/**
	 * This nested object takes part in equals, hashCode and toString. Its own implementations
	 * therefore decide whether two BOs match and how this object prints.
	 */
	private ColumnPO column;

	private String columnGroup;

	public long getCategoryId() {
		return this.categoryId;
	}

	public long getCategoryCategoryId() {
		return this.categoryCategoryId;
	}

	public int getCategorySort() {
		return this.categorySort;
	}

	public String getCategorySmallImg() {
		return this.categorySmallImg;
	}

	public String getColumnKeyword() {
		return this.columnKeyword;
	}

	public String getColumnDescrip() {
		return this.columnDescrip;
	}

	public int getColumnType() {
		return this.columnType;
	}

	public String getColumnUrl() {
		return this.columnUrl;
	}

	public String getColumnListUrl() {
		return this.columnListUrl;
	}

	public String getColumnPath() {
		return this.columnPath;
	}

	public String getColumnCode() {
		return this.columnCode;
	}

	public String getColumnFieldOne() {
		return this.columnFieldOne;
	}

	public String getColumnFieldTwo() {
		return this.columnFieldTwo;
	}

	public long getColumnContentModelId() {
		return this.columnContentModelId;
	}

	public Long getColumnParentId() {
		return this.columnParentId;
	}

	public int getColumnSort() {
		return this.columnSort;
	}

	public String getCategoryTitle() {
		return this.categoryTitle;
	}

	public ColumnPO getColumn() {
		return this.column;
	}

	public String getColumnGroup() {
		return this.columnGroup;
	}

	public void setCategoryId(final long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryCategoryId(final long categoryCategoryId) {
		this.categoryCategoryId = categoryCategoryId;
	}

	public void setCategorySort(final int categorySort) {
		this.categorySort = categorySort;
	}

	public void setCategorySmallImg(final String categorySmallImg) {
		this.categorySmallImg = categorySmallImg;
	}

	public void setColumnKeyword(final String columnKeyword) {
		this.columnKeyword = columnKeyword;
	}

	public void setColumnDescrip(final String columnDescrip) {
		this.columnDescrip = columnDescrip;
	}

	public void setColumnType(final int columnType) {
		this.columnType = columnType;
	}

	public void setColumnUrl(final String columnUrl) {
		this.columnUrl = columnUrl;
	}

	public void setColumnListUrl(final String columnListUrl) {
		this.columnListUrl = columnListUrl;
	}

	public void setColumnPath(final String columnPath) {
		this.columnPath = columnPath;
	}

	public void setColumnCode(final String columnCode) {
		this.columnCode = columnCode;
	}

	public void setColumnFieldOne(final String columnFieldOne) {
		this.columnFieldOne = columnFieldOne;
	}

	public void setColumnFieldTwo(final String columnFieldTwo) {
		this.columnFieldTwo = columnFieldTwo;
	}

	public void setColumnContentModelId(final long columnContentModelId) {
		this.columnContentModelId = columnContentModelId;
	}

	public void setColumnParentId(final Long columnParentId) {
		this.columnParentId = columnParentId;
	}

	public void setColumnSort(final int columnSort) {
		this.columnSort = columnSort;
	}

	public void setCategoryTitle(final String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public void setColumn(final ColumnPO column) {
		this.column = column;
	}

	public void setColumnGroup(final String columnGroup) {
		this.columnGroup = columnGroup;
	}

	/**
	 * Every field is compared, including the nested column. Two BOs for the same categoryId are
	 * unequal if any other field differs. Primitive fields are checked first because they are
	 * cheap. Reordering the checks changes only speed, not the result.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof BasicColumnBO)) return false;
		final BasicColumnBO other = (BasicColumnBO) o;
		// The symmetric canEqual check keeps equality symmetric when a subclass overrides
		// canEqual. A subclass that adds fields must override both equals and canEqual, or a
		// parent and a child instance could compare equal one way only.
		if (!other.canEqual((Object) this)) return false;
		if (this.getCategoryId() != other.getCategoryId()) return false;
		if (this.getCategoryCategoryId() != other.getCategoryCategoryId()) return false;
		if (this.getCategorySort() != other.getCategorySort()) return false;
		if (this.getColumnType() != other.getColumnType()) return false;
		if (this.getColumnContentModelId() != other.getColumnContentModelId()) return false;
		if (this.getColumnSort() != other.getColumnSort()) return false;
		final Object this$columnParentId = this.getColumnParentId();
		final Object other$columnParentId = other.getColumnParentId();
		// Null-safe comparison: two nulls count as equal, and null never equals a non-null value.
		if (this$columnParentId == null ? other$columnParentId != null : !this$columnParentId.equals(other$columnParentId)) return false;
		final Object this$categorySmallImg = this.getCategorySmallImg();
		final Object other$categorySmallImg = other.getCategorySmallImg();
		if (this$categorySmallImg == null ? other$categorySmallImg != null : !this$categorySmallImg.equals(other$categorySmallImg)) return false;
		final Object this$columnKeyword = this.getColumnKeyword();
		final Object other$columnKeyword = other.getColumnKeyword();
		if (this$columnKeyword == null ? other$columnKeyword != null : !this$columnKeyword.equals(other$columnKeyword))
			return false;
		final Object this$columnDescrip = this.getColumnDescrip();
		final Object other$columnDescrip = other.getColumnDescrip();
		if (this$columnDescrip == null ? other$columnDescrip != null : !this$columnDescrip.equals(other$columnDescrip))
			return false;
		final Object this$columnUrl = this.getColumnUrl();
		final Object other$columnUrl = other.getColumnUrl();
		if (this$columnUrl == null ? other$columnUrl != null : !this$columnUrl.equals(other$columnUrl)) return false;
		final Object this$columnListUrl = this.getColumnListUrl();
		final Object other$columnListUrl = other.getColumnListUrl();
		if (this$columnListUrl == null ? other$columnListUrl != null : !this$columnListUrl.equals(other$columnListUrl))
			return false;
		final Object this$columnPath = this.getColumnPath();
		final Object other$columnPath = other.getColumnPath();
		if (this$columnPath == null ? other$columnPath != null : !this$columnPath.equals(other$columnPath)) return false;
		final Object this$columnCode = this.getColumnCode();
		final Object other$columnCode = other.getColumnCode();
		if (this$columnCode == null ? other$columnCode != null : !this$columnCode.equals(other$columnCode)) return false;
		final Object this$columnFieldOne = this.getColumnFieldOne();
		final Object other$columnFieldOne = other.getColumnFieldOne();
		if (this$columnFieldOne == null ? other$columnFieldOne != null : !this$columnFieldOne.equals(other$columnFieldOne))
			return false;
		final Object this$columnFieldTwo = this.getColumnFieldTwo();
		final Object other$columnFieldTwo = other.getColumnFieldTwo();
		if (this$columnFieldTwo == null ? other$columnFieldTwo != null : !this$columnFieldTwo.equals(other$columnFieldTwo))
			return false;
		final Object this$categoryTitle = this.getCategoryTitle();
		final Object other$categoryTitle = other.getCategoryTitle();
		if (this$categoryTitle == null ? other$categoryTitle != null : !this$categoryTitle.equals(other$categoryTitle))
			return false;
		final Object this$column = this.getColumn();
		final Object other$column = other.getColumn();
		if (this$column == null ? other$column != null : !this$column.equals(other$column)) return false;
		final Object this$columnGroup = this.getColumnGroup();
		final Object other$columnGroup = other.getColumnGroup();
		if (this$columnGroup == null ? other$columnGroup != null : !this$columnGroup.equals(other$columnGroup))
			return false;
		return true;
	}

	/**
	 * Subclasses override this to refuse equality with plain BasicColumnBO instances. Keep it in
	 * step with equals and hashCode.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof BasicColumnBO;
	}

	/**
	 * This must use exactly the fields compared in equals, or equal objects could hash
	 * differently. All fields are mutable, so changing one while the object sits in a HashSet or
	 * is a HashMap key leaves it in the wrong bucket.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final long $categoryId = this.getCategoryId();
		// A long is folded into an int by XOR-ing its high and low halves. For example, 4294967297
		// (high half 1, low half 1) folds to 0. Ids that differ only in ways that cancel out can
		// therefore collide, which is allowed but costs lookup speed.
		result = result * PRIME + (int) ($categoryId >>> 32 ^ $categoryId);
		final long $categoryCategoryId = this.getCategoryCategoryId();
		result = result * PRIME + (int) ($categoryCategoryId >>> 32 ^ $categoryCategoryId);
		result = result * PRIME + this.getCategorySort();
		result = result * PRIME + this.getColumnType();
		final long $columnContentModelId = this.getColumnContentModelId();
		result = result * PRIME + (int) ($columnContentModelId >>> 32 ^ $columnContentModelId);
		result = result * PRIME + this.getColumnSort();
		final Object $columnParentId = this.getColumnParentId();
		// A null field contributes the constant 43 instead of a hash, so null and a value whose
		// hash is 43 mix in the same way.
		result = result * PRIME + ($columnParentId == null ? 43 : $columnParentId.hashCode());
		final Object $categorySmallImg = this.getCategorySmallImg();
		result = result * PRIME + ($categorySmallImg == null ? 43 : $categorySmallImg.hashCode());
		final Object $columnKeyword = this.getColumnKeyword();
		result = result * PRIME + ($columnKeyword == null ? 43 : $columnKeyword.hashCode());
		final Object $columnDescrip = this.getColumnDescrip();
		result = result * PRIME + ($columnDescrip == null ? 43 : $columnDescrip.hashCode());
		final Object $columnUrl = this.getColumnUrl();
		result = result * PRIME + ($columnUrl == null ? 43 : $columnUrl.hashCode());
		final Object $columnListUrl = this.getColumnListUrl();
		result = result * PRIME + ($columnListUrl == null ? 43 : $columnListUrl.hashCode());
		final Object $columnPath = this.getColumnPath();
		result = result * PRIME + ($columnPath == null ? 43 : $columnPath.hashCode());
		final Object $columnCode = this.getColumnCode();
		result = result * PRIME + ($columnCode == null ? 43 : $columnCode.hashCode());
		final Object $columnFieldOne = this.getColumnFieldOne();
		result = result * PRIME + ($columnFieldOne == null ? 43 : $columnFieldOne.hashCode());
		final Object $columnFieldTwo = this.getColumnFieldTwo();
		result = result * PRIME + ($columnFieldTwo == null ? 43 : $columnFieldTwo.hashCode());
		final Object $categoryTitle = this.getCategoryTitle();
		result = result * PRIME + ($categoryTitle == null ? 43 : $categoryTitle.hashCode());
		final Object $column = this.getColumn();
		// This delegates to the nested column's hashCode. That must agree with its equals, or this
		// object's contract breaks as well.
		result = result * PRIME + ($column == null ? 43 : $column.hashCode());
		final Object $columnGroup = this.getColumnGroup();
		result = result * PRIME + ($columnGroup == null ? 43 : $columnGroup.hashCode());
		return result;
	}

	public String toString() {
		// The output expands the nested column through its own toString, so the length and content
		// depend on that class.
		return "BasicColumnBO(categoryId=" + this.getCategoryId() + ", categoryCategoryId=" + this.getCategoryCategoryId() + ", categorySort=" + this.getCategorySort() + ", categorySmallImg=" + this.getCategorySmallImg() + ", columnKeyword=" + this.getColumnKeyword() + ", columnDescrip=" + this.getColumnDescrip() + ", columnType=" + this.getColumnType() + ", columnUrl=" + this.getColumnUrl() + ", columnListUrl=" + this.getColumnListUrl() + ", columnPath=" + this.getColumnPath() + ", columnCode=" + this.getColumnCode() + ", columnFieldOne=" + this.getColumnFieldOne() + ", columnFieldTwo=" + this.getColumnFieldTwo() + ", columnContentModelId=" + this.getColumnContentModelId() + ", columnParentId=" + this.getColumnParentId() + ", columnSort=" + this.getColumnSort() + ", categoryTitle=" + this.getCategoryTitle() + ", column=" + this.getColumn() + ", columnGroup=" + this.getColumnGroup() + ")";
	}
}
