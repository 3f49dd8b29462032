package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;

/**
 * The flag fields are Integer, so each may be null as well as 0 or 1. templateFileBasicId is an
 * Integer while the other ids are Long.
 */
@Data
public class TemplateFilePO implements Serializable {

	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/** 模板文件id */
	private Long templateFileId;

	/** 模板文件名 */
	private String templateFileName;

	/** 是否是目录 0-否 1-是 */
	private Integer templateFileIsDir;

	/** 模板id */
	private Integer templateFileBasicId;

	/** 是否为根目录 0-否 1-是 */
	private Integer templateFileIsRoot;

	/** oss中唯一key */
	private String templateFileOssKey;

	/** 父id */
	private Long templateFileParentId;

	/** 模板文件内容 */
	private String templateContent;
}
