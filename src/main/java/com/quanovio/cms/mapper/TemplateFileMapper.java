/*
 * Declares MyBatis operations on TemplateFilePO records keyed by Long, with lookups by parent id,
 * name and stored key.
 */
package com.quanovio.cms.mapper;

import com.quanovio.cms.mapper.base.BaseMapper;
import com.quanovio.cms.model.po.TemplateFilePO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 说明：前端页面模板
 */
public interface TemplateFileMapper extends BaseMapper<TemplateFilePO, Long> {

	List<TemplateFilePO> queryAllTemplateFile();

	/**
	 * Returns void, so any generated id the caller needs must be read back from the passed
	 * TemplateFilePO.
	 */
	void insertAndReturnId(TemplateFilePO templatePO);

	List<TemplateFilePO> queryTemplateFileByParentId(@Param("templateFileId") Long templateFileId);

	List<TemplateFilePO> queryRootTemplateByName(@Param("templateFileName") String templateFileName);

	/**
	 * Returns a single TemplateFilePO, so MyBatis raises an error if the name and parent id match
	 * more than one row.
	 */
	TemplateFilePO queryTemplateFileByNameAndParentId(@Param("templateFileName") String templateFileName,
			@Param("templateFileParentId") Long templateFileParentId);

	TemplateFilePO queryTemplateId(@Param("templateOsskey") String templateOsskey);

	List<TemplateFilePO> getAllTemplateFile();
}
