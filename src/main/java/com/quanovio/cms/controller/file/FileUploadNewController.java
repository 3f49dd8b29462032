/*
 * Accepts large-file uploads and reports their progress at /ms/file/new. Both endpoints delegate
 * to the file upload service, which builds the ResultData.
 */
package com.quanovio.cms.controller.file;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.FileUploadReqBO;
import com.quanovio.cms.service.file.FileUploadService;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.apache.tomcat.util.http.fileupload.servlet.ServletFileUpload;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description：文件新增前端控制器
 *
 */
@RestController
@RequestMapping("/ms/file/new")
public class FileUploadNewController {

    @Autowired
    private FileUploadService fileUploadService;

    /**
     * 大文件上传
     */
    @ApiOperation("大文件上传")
    @RequestMapping(value = "/uploadFile", method = RequestMethod.POST)
    public ResultData updateFile(FileUploadReqBO fileUploadReqBO, HttpServletRequest request) {
        // 判断request是否有文件上传,即多部分请求
        if (!ServletFileUpload.isMultipartContent(request)) {
            // isMultipartContent is true only for POST requests whose content type starts with
            // multipart/, so any other request ends here with a BusinessException instead of a
            // ResultData.
            throw new BusinessException("不包含多部分内容");
        }
        // With no @RequestBody, Spring fills fileUploadReqBO by name from request parameters and
        // multipart fields.
        return fileUploadService.uploadFile(fileUploadReqBO);
    }

    /**
     * 获取文件上传进度
     */
    @ApiOperation("获取文件上传进度")
    @RequestMapping(value = "/getUploadProgress", method = RequestMethod.POST)
    public ResultData getUploadProgress(String md5Mark) {
        return fileUploadService.getProgress(md5Mark);
    }


}
