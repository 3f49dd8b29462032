/*
 * Collects text and picture items for content review, each pairing a data id with content or a
 * URL.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容审核请求：待审核的文本与图片地址
 */
@Data
public class CmsContentReviewReqBO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Initialised here so addTextData and addPictureData can append on a fresh instance without a
	 * null check.
	 */
	private List<ReviewDataBO> textDataList = new ArrayList<>();

	private List<ReviewDataBO> pictureDataList = new ArrayList<>();

	public void addTextData(String dataId, String content) {
		textDataList.add(new ReviewDataBO(dataId, content));
	}

	public void addPictureData(String dataId, String url) {
		pictureDataList.add(new ReviewDataBO(dataId, url));
	}

	@Data
	public static class ReviewDataBO implements Serializable {
		private static final long serialVersionUID = 1L;
		private String dataId;
		private String content;

		/**
		 * The only constructor, so Lombok adds no no-argument one and each entry is created with
		 * both values.
		 */
		public ReviewDataBO(String dataId, String content) {
			this.dataId = dataId;
			this.content = content;
		}
	}
}
