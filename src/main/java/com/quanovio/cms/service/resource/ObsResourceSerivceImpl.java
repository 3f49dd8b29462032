/*
 * Stores, reads and deletes files as objects in one OBS bucket, opening and closing a new
 * ObsClient per call with try-with-resources. Keys lose one leading slash first. Uploads and reads
 * go through input2byte, which buffers the whole stream in memory. Read failures surface as
 * unchecked exceptions rather than IOException, and syncRedis returns null.
 */
package com.quanovio.cms.service.resource;

import cn.hutool.core.io.IoUtil;

import com.obs.services.ObsClient;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectResult;
import com.quanovio.cms.config.resource.ObsProperties;
import com.quanovio.cms.model.ResultData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObsResourceSerivceImpl implements ResourceService{

    private static final Logger log = LoggerFactory.getLogger(ObsResourceSerivceImpl.class);

    private static final String BACKSLASH="/";

    /**
     * Supplies the access key pair, endpoint and bucket name for each new client.
     */
    private ObsProperties obsProperties;

    public ObsResourceSerivceImpl( ObsProperties obsProperties) {
        this.obsProperties = obsProperties;
    }

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        // The whole stream is buffered in memory first; a read failure throws and nothing is uploaded.
        byte[] bytes = input2byte(inputStream);
        try(ObsClient obsClient=new ObsClient(obsProperties.getAk(),obsProperties.getSk(),obsProperties.getEndPoint())){
            // putObject uploads from the in-memory copy, so the caller's stream is fully consumed
            // before any network call.
            PutObjectResult putObjectResult = obsClient.putObject(obsProperties.getBucketName(),fileKey,new ByteArrayInputStream ( bytes));
            // The object URL is only logged; a null result logs null.
            log.info("资源服务器存储路径为：{}",putObjectResult!= null?putObjectResult.getObjectUrl() : null);
        }
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {
        // The file stream is closed by try-with-resources once the upload returns or throws.
        try (InputStream inputStream = new FileInputStream(file)) {
            uploadByInputStream(fileKey,inputStream);
        }
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        InputStream inputStream = null;
        try(ObsClient obsClient=new ObsClient(obsProperties.getAk(),obsProperties.getSk(),obsProperties.getEndPoint())){
            ObsObject obsObject = obsClient.getObject(obsProperties.getBucketName(),fileKey);
            // The content is read while the client is open, then parsed after the try ends.
            inputStream = new ByteArrayInputStream(input2byte(obsObject.getObjectContent()));
        }catch (Throwable throwable){
            log.error("从obs上下载文件,bucketName："+obsProperties.getBucketName()+";obskey："+fileKey,throwable);
            // Runtime exceptions are rethrown as they are. Any other throwable, checked or Error,
            // is wrapped in a RuntimeException, so a failed download reaches the caller unchecked.
            if (throwable instanceof RuntimeException){
                throw (RuntimeException) throwable;
            }
            throw new RuntimeException(throwable);
        }
        // The content is read whole, as UTF-8, with its line endings.
        return IoUtil.read(inputStream, StandardCharsets.UTF_8);
    }

    @Override
    public void deleteFile(String fileKey) throws IOException {
        // 过滤前导斜杠
        if (fileKey.startsWith("/")) {
            fileKey = fileKey.substring(1);
        }
        try(ObsClient obsClient=new ObsClient(obsProperties.getAk(),obsProperties.getSk(),obsProperties.getEndPoint())){
            // The client is closed afterwards even if deleteObject throws.
            obsClient.deleteObject(obsProperties.getBucketName(),fileKey);
        }
    }

    @Override
    public void deleteFiles(List<String> list) throws IOException {
        try(ObsClient obsClient=new ObsClient(obsProperties.getAk(),obsProperties.getSk(),obsProperties.getEndPoint())){
            // Keys are deleted one by one over the same client; an exception on one item stops
            // forEach, and the later keys are left untouched.
            list.forEach(item->obsClient.deleteObject(obsProperties.getBucketName(),item.startsWith("/") ? item.substring(1) : item));
        }

    }

    @Override
    public ResultData syncRedis() {

        // Returns null rather than a ResultData.
        return null;
    }

    /**
     * 将InputStream转换成byte数组
     *
     * @param inStream
     *            需要转换的输入流
     * @return byte数组
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        // Copies the stream in 100-byte chunks until read returns -1; for example, 250 bytes take
        // reads of 100, 100 and 50. The stream is not closed here, so it stays with the caller.
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] result= swapStream.toByteArray();
        return result;
    }


}
