package com.quanovio.cms.service.file;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.FileUploadReqBO;

/**
 *文件上传接口
 */
public interface FileUploadService {
	/**
	 * 文件分片上传
	 * @param uploadReqBO 上传文件的参数对象
	 * @return
	 */
	ResultData uploadFile(FileUploadReqBO uploadReqBO);

	/**
	 * 获取上传进度
	 * @param md5Mark 上传文件md5标记
	 * @return
	 */
	ResultData getProgress(String md5Mark);

}
