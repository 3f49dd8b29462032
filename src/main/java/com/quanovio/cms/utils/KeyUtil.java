/*
 * Builds storage keys and public URLs for uploaded CMS files. Keys start from file.rootPath and
 * URLs from file.accessUrl, each followed by a fixed "upload/cms/..." folder. Spring constructs
 * the component, and its constructor copies the injected values into static fields that most
 * methods read, so those methods depend on that construction having happened first. The two base
 * getters normalize their field in place on each call.
 */
package com.quanovio.cms.utils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KeyUtil {

	private final static Logger logger = LogManager.getLogger(KeyUtil.class);

	private static String fileRootPath;
	private static String fileAccessUrl;

	private static Long defaultAppId;

	/**
	 * Each construction overwrites the static values for all callers.
	 */
	@Autowired
	public KeyUtil(Long defaultAppId,
                   @Value("${file.rootPath}") String fileRootPath,
                   @Value("${file.accessUrl}") String fileAccessUrl){
		KeyUtil.defaultAppId = defaultAppId;
		KeyUtil.fileRootPath = fileRootPath;
		KeyUtil.fileAccessUrl = fileAccessUrl;
	}

	public static String getFileRootPath(){
		// A missing, empty or "/" root becomes "", so keys begin with "upload/"; otherwise one "/"
		// is ensured, turning "cms" into "cms/". The result is written back to the field.
		if(fileRootPath == null || "".equals(fileRootPath) || "/".equals(fileRootPath)){
			fileRootPath = "";
		}else if(!fileRootPath.endsWith("/")){
			fileRootPath += "/";
		}
		return fileRootPath;
	}

	public static String getFileAccessUrl(){
		// A trailing "/" is ensured once and stored, so every URL getter can append its folder
		// directly.
		if(!fileAccessUrl.endsWith("/")){
			fileAccessUrl += "/";
		}
		return fileAccessUrl;
	}

	public static String getTemplateKeyPrefixForUpload(){
		// Unlike the other prefixes, this one has no trailing slash and ends with the default app
		// id; root "cms" and id 7 give "cms/upload/cms/template/7".
		return getFileRootPath() + "upload/cms/template" + "/" + defaultAppId;
	}

	public static String getTemplateUrlPrefix(){
		return getFileAccessUrl() + "upload/cms/template";
	}

	public static String getColumnKeyPrefix(){
		return getFileRootPath() + "upload/cms/column/";
	}

	public static String getArticleKeyPrefix(){
		return getFileRootPath() + "upload/cms/article/";
	}

	public static String getColumnUrl(String accessUrl,String columnCode){
		if(!accessUrl.endsWith("/")){
			accessUrl += "/";
		}
		// A base of "site" and code "news" give "site/upload/cms/column/news/index.html".
		return accessUrl + "upload/cms/column/" + columnCode + "/index.html";
	}

	public static String getImageKey(String rootPath,String imageName){
		// Same normalization as getFileRootPath, but applied to the given root and not stored.
		if(rootPath == null || "".equals(rootPath) || "/".equals(rootPath)){
			rootPath = "";
		}else if(!rootPath.endsWith("/")){
			rootPath += "/";
		}
		return rootPath + "upload/cms/image/" + imageName;
	}

	public static String getImageKey(String imageName){
		return getFileRootPath() + "upload/cms/image/" + imageName;
	}

	public static String getAttachFileKey(String attachFileName){
		return getFileRootPath() + "upload/cms/attachFile/" + attachFileName;
	}

	public static String getVideoKey(String videoName){
		return getFileRootPath() + "upload/cms/video/" + videoName;
	}

	public static String getServerAddress(String accessUrl){
		if(!accessUrl.endsWith("/")){
			accessUrl += "/";
		}
		return accessUrl;
	}

	public static String getImageUrl(String imageName){
		return getFileAccessUrl() + "upload/cms/image/" + imageName;
	}

	public static String getAttachFileUrl(String attachFileName){
		return getFileAccessUrl() + "upload/cms/attachFile/" + attachFileName;
	}

	public static String getVideoUrl(String videoName){
		return getFileAccessUrl() + "upload/cms/video/" + videoName;
	}

	public static String getColumnUrlPrefix(){
		return getFileAccessUrl() + "upload/cms/column/";
	}

	public static String getArticleUrlPrefix(){
		return getFileAccessUrl() + "upload/cms/article/";
	}

	public static String getUeditorFilePrefixKey(){
		return getFileRootPath() + "upload/cms/ueditor/";
	}

	public static String getUeditorFileUrl(String fileName){
		return getFileAccessUrl() + "upload/cms/ueditor/" + fileName;
	}

	public static String getOversizeFileKey(String fileName){
		return getFileRootPath() + "upload/cms/overSize/" + fileName;
	}

	public static String getOversizeFileUrl(String fileName){
		return getFileAccessUrl() + "upload/cms/overSize/" + fileName;
	}
}
