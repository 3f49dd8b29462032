package com.quanovio.cms.model.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 在线管理基本信息访问日志表
 */

public class BasicLogBO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/** 日志ID */
	private Integer blId;
	/** 基本信息ID */
	private Integer blBasicId;
	/** 访问IP */
	private String blIp;
	/** 访问时间 */
	private Date blDatetime;
	/** 是否移动终端 */
	private Integer blIsMobile;

	public Integer getBlId() {
		return this.blId;
	}

	public Integer getBlBasicId() {
		return this.blBasicId;
	}

	public String getBlIp() {
		return this.blIp;
	}

	public Date getBlDatetime() {
		return this.blDatetime;
	}

	public Integer getBlIsMobile() {
		return this.blIsMobile;
	}

	public void setBlId(final Integer blId) {
		this.blId = blId;
	}

	public void setBlBasicId(final Integer blBasicId) {
		this.blBasicId = blBasicId;
	}

	public void setBlIp(final String blIp) {
		this.blIp = blIp;
	}

	public void setBlDatetime(final Date blDatetime) {
		this.blDatetime = blDatetime;
	}

	public void setBlIsMobile(final Integer blIsMobile) {
		this.blIsMobile = blIsMobile;
	}

	/**
	 * Equality compares all five fields, including the log id and timestamp. Two log rows with the
	 * same visitor data but different ids or times are never equal.
	 */
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof BasicLogBO)) return false;
		final BasicLogBO other = (BasicLogBO) o;
		// Refuses equality when a subclass's canEqual rejects this class, which keeps the relation
		// symmetric across subclasses.
		if (!other.canEqual((Object) this)) return false;
		final Object this$blId = this.getBlId();
		final Object other$blId = other.getBlId();
		if (this$blId == null ? other$blId != null : !this$blId.equals(other$blId)) return false;
		final Object this$blBasicId = this.getBlBasicId();
		final Object other$blBasicId = other.getBlBasicId();
		if (this$blBasicId == null ? other$blBasicId != null : !this$blBasicId.equals(other$blBasicId)) return false;
		final Object this$blIsMobile = this.getBlIsMobile();
		final Object other$blIsMobile = other.getBlIsMobile();
		if (this$blIsMobile == null ? other$blIsMobile != null : !this$blIsMobile.equals(other$blIsMobile)) return false;
		final Object this$blIp = this.getBlIp();
		final Object other$blIp = other.getBlIp();
		if (this$blIp == null ? other$blIp != null : !this$blIp.equals(other$blIp)) return false;
		final Object this$blDatetime = this.getBlDatetime();
		final Object other$blDatetime = other.getBlDatetime();
		// Date equality compares the millisecond instant. Two timestamps that differ only below
		// one second are still unequal.
		if (this$blDatetime == null ? other$blDatetime != null : !this$blDatetime.equals(other$blDatetime)) return false;
		return true;
	}

	/**
	 * A subclass that adds fields must override this together with equals and hashCode.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof BasicLogBO;
	}

	/**
	 * This must hash exactly the fields used in equals. The fields are mutable, so mutating an
	 * instance stored in a hash-based collection makes it unreachable by lookup.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $blId = this.getBlId();
		// A null field contributes 43, so an object whose fields are all null still gets a fixed,
		// non-zero hash.
		result = result * PRIME + ($blId == null ? 43 : $blId.hashCode());
		final Object $blBasicId = this.getBlBasicId();
		result = result * PRIME + ($blBasicId == null ? 43 : $blBasicId.hashCode());
		final Object $blIsMobile = this.getBlIsMobile();
		result = result * PRIME + ($blIsMobile == null ? 43 : $blIsMobile.hashCode());
		final Object $blIp = this.getBlIp();
		result = result * PRIME + ($blIp == null ? 43 : $blIp.hashCode());
		final Object $blDatetime = this.getBlDatetime();
		result = result * PRIME + ($blDatetime == null ? 43 : $blDatetime.hashCode());
		return result;
	}

	public String toString() {
		return "BasicLogBO(blId=" + this.getBlId() + ", blBasicId=" + this.getBlBasicId() + ", blIp=" + this.getBlIp() + ", blDatetime=" + this.getBlDatetime() + ", blIsMobile=" + this.getBlIsMobile() + ")";
	}
}
