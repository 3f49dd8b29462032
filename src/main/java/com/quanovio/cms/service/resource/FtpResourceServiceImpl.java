/*
 * Stores and reads files on one FTP server, opening a fresh connection for every call. Each public
 * method drops a leading slash from the key, gets a logged-in client from getFtpClient and
 * delegates to AbstractFtpClientUtils. It then disconnects in a finally block, so the connection
 * is closed even when the operation throws. An upload that reports false becomes a
 * BusinessException.
 */
package com.quanovio.cms.service.resource;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.resource.FtpProperties;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.utils.AbstractFtpClientUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FtpResourceServiceImpl implements ResourceService {

    private static final Logger logger = LogManager.getLogger(FtpResourceServiceImpl.class);

    private FtpProperties ftpProperties;

    /**
     * The properties supply host, port, credentials and timeout for every new connection.
     */
    public FtpResourceServiceImpl(FtpProperties ftpProperties) {
        this.ftpProperties = ftpProperties;
    }

    @Override
    public void uploadByInputStream(String fileKey, InputStream inputStream) throws IOException {
        // Dropping one leading slash makes /a/b.html and a/b.html name the same file.
        if (fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }

        // If connecting or logging in fails, getFtpClient throws before the try, so this finally
        // block does not run and getFtpClient closes the session itself.
        FTPClient ftpClient = getFtpClient();
        try{
            Boolean isSuccess = AbstractFtpClientUtils.uploadByInputStream(ftpClient,fileKey,inputStream);
            if (!isSuccess){
                throw new BusinessException("FTP上传失败");
            }
        }finally {
            if (ftpClient != null && ftpClient.isConnected()){
                ftpClient.disconnect();
            }
        }
    }

    @Override
    public void uploadFile(File file, String fileKey) throws IOException {
        if (fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        FTPClient ftpClient = getFtpClient();
        try{
            InputStream content = new FileInputStream(file);
            Boolean isSuccess = AbstractFtpClientUtils.uploadByInputStream(ftpClient,fileKey,content);
            if (!isSuccess){
                throw new BusinessException("FTP上传失败");
            }
        }finally {
            if (ftpClient != null && ftpClient.isConnected()){
                ftpClient.disconnect();
            }
        }
    }

    @Override
    public String getFileContent(String fileKey) throws IOException {
        if (fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }
        FTPClient ftpClient = getFtpClient();
        try{
            // The finally block disconnects only after readFile has returned its string.
            return AbstractFtpClientUtils.readFile(ftpClient,fileKey);
        }finally {
            if (ftpClient != null && ftpClient.isConnected()){
                ftpClient.disconnect();
            }
        }
    }

    @Override
    public void deleteFile(String fileKey) throws IOException {
        if (fileKey.startsWith("/")){
            fileKey = fileKey.substring(1);
        }

        FTPClient ftpClient = getFtpClient();
        try{
            AbstractFtpClientUtils.deleteFile(ftpClient,fileKey);
        }finally {
            if (ftpClient != null && ftpClient.isConnected()){
                ftpClient.disconnect();
            }
        }
    }

    @Override
    public void deleteFiles(List<String> list) throws IOException {
        // As in deleteFile, a leading "/" is dropped from each key.
        FTPClient ftpClient = getFtpClient();
        // All keys are deleted over one connection; an exception on any key ends the loop, and the
        // remaining keys are not attempted.
        try{
            for (String fileKey : list) {
                AbstractFtpClientUtils.deleteFile(ftpClient,fileKey.startsWith("/") ? fileKey.substring(1) : fileKey);
            }
        }finally {
            if (ftpClient != null && ftpClient.isConnected()){
                ftpClient.disconnect();
            }
        }
    }

    /**
     * Connects, logs in and checks the reply, then sets binary type, passive mode and timeouts.
     * The caller owns the returned client and must disconnect it.
     */
    private FTPClient getFtpClient() throws IOException {
        FTPClient ftpClient = new FTPClient();
        //1 客户端编码 默认ISO88591
        ftpClient.setControlEncoding("utf-8");

        //2 连接到服务器
        ftpClient.connect(ftpProperties.getHost(),ftpProperties.getPort());
        ftpClient.login(ftpProperties.getUser(),ftpProperties.getPwd());
        // After login the last reply is the login's, so wrong credentials give a non-2xx code
        // here; the session is closed before the IOException is thrown.
        int replyCode = ftpClient.getReplyCode();
        if ( ! FTPReply.isPositiveCompletion(replyCode) ) {
            logger.error("连接ftp服务器失败");
            ftpClient.disconnect();
            throw new IOException("连接ftp服务器失败");
        }
        //3.1 设置二进制传输类型
        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);

        //3.2 被动模式，默认ACTIVE_LOCAL_DATA_CONNECTION_MODE
        ftpClient.enterLocalPassiveMode();

        //3.3 设置编码
        ftpClient.setControlEncoding("UTF-8");

        //3.4 设置超时
        ftpClient.setDefaultTimeout(ftpProperties.getTimeout());
        // The socket default and the data-connection timeout both take the same configured value,
        // which commons-net reads as milliseconds.
        ftpClient.setDataTimeout(ftpProperties.getTimeout());

        return ftpClient;
    }

    @Override
    public ResultData syncRedis() {
        // Returns an unsuccessful result whose message says FTP needs no sync.
        return new ResultData(false,"FTP无需使用同步");
    }
}
