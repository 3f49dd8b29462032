package com.quanovio.cms.model.bo;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * 大文件（分片）上传请求
 */
@Data
public class FileUploadReqBO {

    /**
     * 文件名称
     */
    private String name;

    /**
     * 文件md5标记
     */
    private String md5;

    /**
     * 分片总数
     */
    private Integer chunks;

    /**
     * 当前分片序号，从0开始
     */
    private Integer chunk;

    /**
     * 文件或分片
     */
    private MultipartFile file;
}
