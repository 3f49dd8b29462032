/*
 * Carries a content-review response: status code, message and a nested result with per-item risk
 * details, plus helpers that derive success and pass state.
 */
package com.quanovio.cms.model.bo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class CmsContentReviewRspBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	private DataBo data;


	/**
	 * Replaces any existing data with a fresh result marked PASS, so isPass then returns true.
	 */
	public void pass(){
		this.data = new DataBo();
		data.setResult("PASS");
	}

	/**
	 * A null code yields false, since equalsIgnoreCase rejects null.
	 */
	public boolean isSuccess(){
        return "0".equalsIgnoreCase(code);
	}

	/**
	 * The comparison ignores case, so "pass" also counts, and data must be non-null before
	 * calling.
	 */
	public boolean isPass(){
		return "PASS".equalsIgnoreCase(data.getResult());

	}

	public String getResultStr() {
		return data.getResultStr() + ":" + data.getRiskTypeStr();
	}

	@Data
	@EqualsAndHashCode
	@ToString
	public static class DataBo {
		private String result;
		private String resultStr;
		private String riskTypeStr;

		private List<ResultItemBO> resultItemList;
	}


	@Data
	@EqualsAndHashCode
	@ToString
	public static class ResultItemBO {
		private String dataId;
		private String itemResult;
		private String itemResultStr;
		private String itemRiskType;
		private String itemRiskTypeStr;
		private List<String> itemRiskTypeDetail;
		private String itemRiskTypeDetailStr;
	}
}
