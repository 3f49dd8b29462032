/*
 * Handles five upload endpoints under /ms/file. The archive endpoint first checks the name against
 * existing root templates, then saves the file into a fresh local folder under the web
 * application's template directory and hands it to the template service for registration. A single
 * template file is registered under a parent id once no same-named file is found there. Images,
 * videos and attachments are stored in object storage under a generated name, and the reply
 * carries a URL; only images also pass through content review, and a rejected image is deleted
 * again. Every endpoint answers a null file with the shared failure message.
 */
package com.quanovio.cms.controller.file;

import cn.hutool.core.util.IdUtil;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.CmsContentReviewReqBO;
import com.quanovio.cms.model.bo.CmsContentReviewRspBO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.service.customize.CmsContentReviewService;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.service.template.TemplateFileService;
import com.quanovio.cms.utils.AbstractFileUtil;
import com.quanovio.cms.utils.CodeUtils;
import com.quanovio.cms.utils.KeyUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description：文件新增前端控制器
 *
 */
@RestController
@Api(tags = "文件相关Api")
@RequestMapping("/ms/file")
public class FileUploadController {

    private static final Logger logger = LogManager.getLogger(FileUploadController.class);

    private static final String NO_CHOOSE_FILE = "未选择文件";
    @Resource
    private ResourceService resourceService;
    @Resource
    private CmsContentReviewService cmsContentReviewService;
    @Resource
    private TemplateFileService templateFileService;

    /**
     * 上传压缩包
     */
    @ApiOperation("上传压缩包")
    @RequestMapping(value = "/uploadZip", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateZip", value = "文件", required = true, dataType = "MultipartFile")
    })
    public ResultData uploadZip(HttpServletRequest request, @RequestParam("templateZip") MultipartFile file) throws IOException {
        if (file == null) {
            return new ResultData<>(false, NO_CHOOSE_FILE);
        }
        //根据压缩包名称判断模板是否已经存在，若存在，则返回上传失败信息
        String fileName = file.getOriginalFilename().substring(0, file.getOriginalFilename().length() - AbstractFileUtil.getSuffix(file.getOriginalFilename()).length());
        List<TemplateFilePO> templateFilePOList = templateFileService.queryRootTemplateByName(fileName);
        // Any existing root template with that name stops the upload before anything is written to
        // disk.
        if (templateFilePOList != null && templateFilePOList.size() > 0) {
            return new ResultData<>(false, "该站点已经存在名称为：" + fileName + "的模板");
        }
        //创建压缩包文件目录
        String path = AbstractFileUtil.getRealPath(request, "template/");
        //保存本地的目录
        String uploadFolder = path + CodeUtils.generateCodeByTimestampAndRandom(4);
        // A new folder per upload, named by a generated code, keeps the files of separate uploads
        // apart.
        AbstractFileUtil.createFolder(uploadFolder);
        //将文件存储到制定文件路径中（只取文件名部分，防止路径穿越）
        File templateFile = new File(uploadFolder, new File(file.getOriginalFilename()).getName());
        // The file must be on disk before registration, because the template service receives the
        // local File and its folder rather than the upload stream.
        file.transferTo(templateFile);
        //注册并上传
        templateFileService.registAndUploadZipFileTemplate(templateFile, uploadFolder);
        return new ResultData<>(true);
    }

    /**
     * 上传模板文件
     */
    @ApiOperation("上传模板文件")
    @RequestMapping(value = "/uploadTemplateFile", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFile", value = "文件", required = true, dataType = "MultipartFile")
    })
    public ResultData uploadTemplateFile(@RequestParam("templateFileParentId") Long templateFileParentId, @RequestParam("templateFile") MultipartFile file) throws IOException {
        if (file == null) {
            return new ResultData<>(false, NO_CHOOSE_FILE);
        }
        // Spring's StringUtils.isEmpty(Object) is true only for null or an empty string, so for
        // this Long it rejects just a missing id.
        if (StringUtils.isEmpty(templateFileParentId)) {
            return new ResultData<>(false, "未指定父级模板");
        }
        //上传模板时，判断模板是否已经存在，若存在，则返回上传失败信息
        String fileName = file.getOriginalFilename();
        // The full original name, suffix included, is looked up together with the parent id; a
        // non-null result means the name is already taken there.
        TemplateFilePO templateFilePO = templateFileService.queryTemplateFileByNameAndParentId(fileName, templateFileParentId);
        if (templateFilePO != null) {
            return new ResultData<>(false, "上传失败，原因：该目录已经存在名为：" + fileName + "的模板");
        }
        //上传模板文件
        templateFileService.registAndUploadFileTemplate(templateFileParentId, file);

        return new ResultData<>(true);
    }

    /**
     * 上传图片文件
     */
    @ApiOperation("上传图片文件")
    @RequestMapping(value = "/uploadImageFile", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "file", value = "文件", required = true, dataType = "MultipartFile")
    })
    public ResultData uploadImageFile(@RequestParam("file") MultipartFile file) throws IOException {
        if (file == null) {
            return new ResultData<>(false, NO_CHOOSE_FILE);
        }
        //生成上传后的文件名：时间戳加随机码，保留原后缀
        String fileNameSuffix = AbstractFileUtil.getSuffix(file.getOriginalFilename());
        // The stored name drops the client's base name and keeps only its suffix, so the client's
        // file name never appears in the object key.
        String ossFileName = CodeUtils.generateCodeByTimestampAndRandom(4) + fileNameSuffix;

        //上传至对象存储系统
        String ossKey = KeyUtil.getImageKey(ossFileName);
        // The image must be uploaded before review, because the reviewer is given its public URL
        // rather than the bytes.
        resourceService.uploadByInputStream(ossKey, file.getInputStream());

        String url = KeyUtil.getImageUrl(ossFileName);

        //内容审核
        CmsContentReviewReqBO reviewReqBO = new CmsContentReviewReqBO();

        // 输入数据
        reviewReqBO.addPictureData(IdUtil.simpleUUID(), url);
        // The review request carries one picture entry, with a fresh random UUID as its id and the
        // URL as its content.
        CmsContentReviewRspBO reviewRspBO = cmsContentReviewService.audit(reviewReqBO);
        // isSuccess reports whether the review call itself worked; on failure the message is
        // logged and returned, and the uploaded object is left in storage.
        if (!reviewRspBO.isSuccess()) {
            logger.error("内容审核接口调用失败：{}", reviewRspBO.getMessage());
            return new ResultData<>(false, reviewRspBO.getMessage());
        }
        if (reviewRspBO.isPass()) {
            return new ResultData<>(url);
        }
        //审核不通过，删除已上传的图片
        resourceService.deleteFile(ossKey);
        // Reached only after a completed review has rejected the image, so the deletion runs
        // before the rejection reason is returned.
        return new ResultData<>(false, "内容审核失败：" + reviewRspBO.getResultStr());

    }

    /**
     * 上传视频文件
     */
    @ApiOperation("上传视频文件")
    @RequestMapping(value = "/uploadVideoFile", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "file", value = "文件", required = true, dataType = "MultipartFile")
    })
    public ResultData uploadVideoFile(@RequestParam("file") MultipartFile file) throws IOException {
        if (file == null) {
            return new ResultData<>(false, NO_CHOOSE_FILE);
        }
        //生成上传后的文件名：时间戳加随机码，保留原后缀
        String fileNameSuffix = AbstractFileUtil.getSuffix(file.getOriginalFilename());
        // Uses the same naming scheme as images, but videos skip content review, and the URL is
        // returned right after the upload.
        String ossFileName = CodeUtils.generateCodeByTimestampAndRandom(4) + fileNameSuffix;

        //上传至对象存储系统
        String ossKey = KeyUtil.getVideoKey(ossFileName);
        resourceService.uploadByInputStream(ossKey, file.getInputStream());
        String url = KeyUtil.getVideoUrl(ossFileName);
        return new ResultData<>(url);
    }

    /**
     * 上传附件
     */
    @ApiOperation("上传附件")
    @RequestMapping(value = "/uploadAttachFile", method = RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "file", value = "文件", required = true, dataType = "MultipartFile")
    })
    public ResultData uploadAttachFile(@RequestParam("file") MultipartFile file) throws IOException {
        if (file == null) {
            return new ResultData<>(false, NO_CHOOSE_FILE);
        }
        //生成上传后的文件名：时间戳加随机码，保留原后缀
        String fileNameSuffix = AbstractFileUtil.getSuffix(file.getOriginalFilename());
        String ossFileName = CodeUtils.generateCodeByTimestampAndRandom(4) + fileNameSuffix;

        //上传至对象存储系统
        String ossKey = KeyUtil.getAttachFileKey(ossFileName);
        // Attachments follow the video path: the key and URL come from the attachment variants of
        // the key helpers, with no review.
        resourceService.uploadByInputStream(ossKey, file.getInputStream());
        String url = KeyUtil.getAttachFileUrl(ossFileName);
        return new ResultData<>(url);
    }
}
