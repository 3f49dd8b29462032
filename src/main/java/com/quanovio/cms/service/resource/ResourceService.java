package com.quanovio.cms.service.resource;

import com.quanovio.cms.model.ResultData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 资源服务层
 */
public interface ResourceService {

    /**
     * 以文件流的方式上传文件
     * @param fileKey
     * @param inputStream
     * @throws IOException
     */
    void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException;

    /**
     * 以本地文件的方式上传文件
     * @param file
     * @param fileKey
     * @throws IOException
     */
    void uploadFile(File file, String fileKey) throws IOException;

    /**
     * 获取文件的内容
     * @param fileKey
     * @throws IOException
     * @return
     */
    String getFileContent(String fileKey) throws IOException;

    /**
     * 删除文件，fileKey前面带 / 或不带都可以
     * @param fileKey
     */
    void deleteFile(String fileKey) throws IOException;

    /**
     * 批量删除文件
     * @param fileKeys
     */
    void deleteFiles(List<String> fileKeys) throws IOException;


    /**
     * 同步
     * @return
     */
    ResultData syncRedis();
}
