package com.quanovio.cms.model.bo;

import com.quanovio.cms.constant.FileUploadConstants;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 文件上传响应bo
 *
 */
@Data
public class FileUploadRspBO implements Serializable {
    /**
     * 文件上传状态
     */
    private FileUploadConstants.FileUploadStatus status;

    /**
     * 缺失分块列表
     */
    private List<String> missChunkList;

    /**
     * 文件访问URL
     */
    private String fileAccessUrl;

}
