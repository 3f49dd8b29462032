/*
 * Sends files to the resource store through ResourceService, either synchronously from a multipart
 * upload or asynchronously from a finished chunked temp file. Both paths take their storage key
 * from doUrlEncode. When the configured file system is fastDFS, doUrlEncode percent-encodes CJK
 * characters in the name before building the key with KeyUtil. The asynchronous path deletes the
 * file's whole parent directory once the upload ends, whether or not it succeeded.
 */
package com.quanovio.cms.service.file;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.utils.KeyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 *异步文件上传接口
 */
@Component
public class FileUploadAsyncService {
	private static final Logger log = LoggerFactory.getLogger(FileUploadAsyncService.class);
	
	/**
	 * Defaults to fastDFS when the property is unset; doUrlEncode compares it ignoring case.
	 */
	@Value("${file.fileSystem:fastDFS}")
	private String fileSystem;

	@Resource
	private ResourceService resourceService;

	/**
	 * 异步上传文件，完成后删除临时文件
	 * @param tempFile 文件对象
	 */
	@Async("cmsAsyncExecutor")
	public void uploadByAsync(File tempFile, String fileName){
		// Runs on the cmsAsyncExecutor pool when called through the Spring proxy, so the caller
		// has already returned and a BusinessException thrown here does not reach it.
		log.info("开始上传文件：{}", tempFile.getName());
		long startTime = System.currentTimeMillis();
		try(InputStream inputStream = new FileInputStream(tempFile)){
			resourceService.uploadByInputStream(doUrlEncode(fileName), inputStream);
		}catch (IOException e){
			// The finally block still removes the temp directory after a failed read or upload, so
			// the file cannot be rebuilt from its chunks afterwards.
			throw new BusinessException("上传文件异常：" + e.getMessage());
		} finally {
			// 删除临时文件
			deleteTempFile(tempFile.getParentFile());
		}
		long endTime = System.currentTimeMillis();
		log.info("文件【{}】上传完成，耗时：【{}】ms", tempFile.getName(), endTime - startTime);
	}

	/**
	 * 删除分片上传时的临时文件目录
	 * @param parentFile 父目录
	 */
	private void deleteTempFile(File parentFile){
		try {
			// forceDelete removes the directory recursively, including the chunk progress .conf
			// file kept beside the data.
			FileUtils.forceDelete(parentFile);
		} catch (IOException e) {
			throw new BusinessException("删除临时文件失败：" + e.getMessage());
		}
	}
	
	/**
	 * 同步上传
	 * @param file
	 */
	public ResultData upload(MultipartFile file){
		if(file == null) {
			return new ResultData<>(false, "未选择文件");
		}
		String fileName = file.getOriginalFilename();
		try {
			resourceService.uploadByInputStream(doUrlEncode(fileName), file.getInputStream());
		}catch (IOException e){
			throw new BusinessException("上传文件异常：" + e);
		}
		// The returned URL is built from the raw file name, while the stored key may use the
		// encoded one.
		String url = KeyUtil.getOversizeFileUrl(fileName);
		return new ResultData<>(url);
	}
	
	public String doUrlEncode(String fileName){
		String resourceKey = KeyUtil.getOversizeFileKey(fileName);
		if ("fastDFS".equalsIgnoreCase(fileSystem)) {
			// 判断中文文件名
			if (!checkNotExistChinese(fileName)) {
				log.info("使用fastDFS且文件带中文，转义文件名称");
				StringBuilder encodeNameBuilder = new StringBuilder();
				// Example: "中.txt" becomes "%E4%B8%AD.txt" before the key is built; ASCII
				// characters pass through unchanged.
				for (int i = 0; i < fileName.length(); i++) {
					String charItem = null;
					// 如果是中文则进行转义
					if (!checkNotExistChinese(String.valueOf(fileName.charAt(i)))) {
						try {
							charItem = URLEncoder.encode(String.valueOf(fileName.charAt(i)), String.valueOf(StandardCharsets.UTF_8));
						} catch (UnsupportedEncodingException e) {
							throw new BusinessException("中文文件名转义异常：" + e.getMessage());
						}
					} else {
						charItem = String.valueOf(fileName.charAt(i));
					}
					encodeNameBuilder.append(charItem);
				}
				resourceKey = KeyUtil.getOversizeFileKey(encodeNameBuilder.toString());
			}
		}
		log.info("resourceKey：{}", resourceKey);
		return resourceKey;
	}

	private boolean checkNotExistChinese(String name) {
		int n;
		for (int i = 0; i < name.length(); i++) {
			n = name.charAt(i);
			// Matches code points from 0x4e00 up to but not including 0x9fa5; the first match
			// returns false.
			if (0x4e00 <= n && n < 0x9fa5) {
				return false;
			}
		}
		return true;
	}

}
