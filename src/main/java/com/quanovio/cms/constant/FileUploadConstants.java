/*
 * Declares the upload states a file can be in as a nested enum.
 */
package com.quanovio.cms.constant;

/**
 * 文件上传常量
 */
public class FileUploadConstants {

    /**
     * 文件上传状态
     */
    public enum FileUploadStatus {
        NO_HAVE,
        ING,
        HAVE
    }
}
