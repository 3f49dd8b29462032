/*
 * Stores and reads files through a FileClient, splitting each key at its last slash into a
 * directory path and a file name. Deletion only logs. syncRedis copies every logic-to-actual
 * address mapping from the database into Redis.
 */
package com.quanovio.cms.service.resource;

import cn.hutool.core.io.IoUtil;

import com.quanovio.cms.mapper.AddrMappingMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.po.AddrMappingPO;
import com.quanovio.plugin.file.FileClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Resource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.redis.core.RedisTemplate;

public class FastDFSResourceServiceImpl implements ResourceService {

    private static final Logger logger = LogManager.getLogger(FastDFSResourceServiceImpl.class);

    @Resource
    AddrMappingMapper addrMappingMapper;

    @Resource
    FileClient fileClient;

    @Resource
    private RedisTemplate<String, String> redisTemplate;

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {
        // For key group/a/b.html the client gets path group/a and name b.html; a key without any
        // slash makes getPath throw StringIndexOutOfBoundsException.
        fileClient.uploadFileByInputStream(getPath(fileKey), getFileName(fileKey), inputStream);
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {
        // The file is opened as a stream and handed over with the same path and name split as
        // uploadByInputStream.
        fileClient.uploadFileByInputStream(getPath(fileKey), getFileName(fileKey), IoUtil.toStream(file));
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        InputStream fileIs = fileClient.downLoadToInputStream(fileKey);
        return IoUtil.read(fileIs, StandardCharsets.UTF_8);
    }

    @Override
    public void deleteFile(String fileKey) throws IOException {
        // fastdfs 暂未支持删除操作
        logger.info("暂未支持删除！");
    }

    @Override
    public void deleteFiles(List<String> list) throws IOException {
        // fastdfs 暂未支持删除操作
        logger.info("暂未支持删除！");
    }

    @Override
    public ResultData syncRedis() {
        List<AddrMappingPO> addrMappingPOList = addrMappingMapper.queryAll();
        for (AddrMappingPO addrMappingPO : addrMappingPOList) {
            // Each row sets its logic path to its actual path, replacing any earlier value; keys
            // are only written here, never removed.
            redisTemplate.opsForValue().set(addrMappingPO.getLogicPath(), addrMappingPO.getActualPath());
        }
        return new ResultData(true);
    }

    private String getPath(String fileKey) {
        return fileKey.substring(0, fileKey.lastIndexOf("/"));
    }

    private String getFileName(String fileKey) {
        return fileKey.substring(fileKey.lastIndexOf("/") + 1);
    }

}
