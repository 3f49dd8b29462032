/*
 * Serves POST endpoints under /ms/template that browse, read, write and delete template files and
 * create folders, each taking a JSON TemplateFileBO body. Each handler checks the body, hands the
 * work to TemplateFileService, and wraps the outcome in a ResultData. Most failed checks return a
 * ResultData carrying false and a message. readFileContent instead throws BusinessException, both
 * when the record is missing and when the content cannot be loaded.
 */
package com.quanovio.cms.controller.Template;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.log.MethodLog;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.TemplateFileBO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.service.template.TemplateFileService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "模板管理相关Api")
@RequestMapping("/ms/template")
public class TemplateFileController {

    /**
     * Filled from the file.rootPath configuration property; no default is given, so the
     * placeholder must resolve when the bean is created.
     */
    @Value("${file.rootPath}")
    String fileRootPath;

    @Resource
    TemplateFileService templateFileService;

    /**
     * 显示该文件夹下的子文件和子文件夹
     */
    @RequestMapping(value = "/showChildFileAndFolder", method = RequestMethod.POST)
    @ApiOperation("显示子文件和子文件夹")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFileId", value = "模板文件id,顶级不传或者传0", required = false, dataType = "Long")
    })
    public ResultData showChildFileAndFolder(@RequestBody TemplateFileBO templateFileBO) {
        List<TemplateFileBO> templateFileBOList;
        // A missing id and any id below 1 (for example 0 or -5) both count as the top level, so
        // the handler calls queryAllTemplateFile instead of a parent lookup.
        if (templateFileBO.getTemplateFileId() == null || templateFileBO.getTemplateFileId() < 1) {
            templateFileBOList = templateFileService.queryAllTemplateFile();
        } else {
            templateFileBOList = templateFileService.queryTemplateFileByParentId(templateFileBO.getTemplateFileId());
        }
        return new ResultData<List<TemplateFileBO>>(templateFileBOList);
    }

    /**
     * 读取模版文件内容
     */
    @RequestMapping(value = "/readFileContent", method = RequestMethod.POST)
    @ApiOperation("读取模版文件内容")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFileId", value = "模板文件id", required = true, dataType = "Long")
    })
    public ResultData readFileContent(@RequestBody TemplateFileBO templateFileBO) throws IOException {
        TemplateFilePO templateFilePO = templateFileService.selectByPrimaryKey(templateFileBO.getTemplateFileId());
        // A missing record is reported with the same message as a failed content load, so the
        // caller sees one error for both cases.
        if (templateFilePO == null) {
            throw new BusinessException("模板文件不存在，请重新编辑模板内容。");
        }
        // Copies the stored record's properties over same-named properties of the request object,
        // which is then reused as the response, so stored metadata replaces whatever the client
        // sent.
        BeanUtils.copyProperties(templateFilePO, templateFileBO);
        // Content is loaded by the record's OSS key. Any exception from that load becomes the same
        // BusinessException, which hides the original cause from the caller.
        try {
            templateFileBO.setFileContent(templateFileService.getTemplateContent(templateFilePO.getTemplateFileOssKey()));
        } catch (Exception e) {
            throw new BusinessException("模板文件不存在，请重新编辑模板内容。");
        }
        return new ResultData<TemplateFileBO>(templateFileBO);
    }

    /**
     * 删除模板
     */
    @RequestMapping(value = "/deleteTemplate", method = RequestMethod.POST)
    @ApiOperation("删除模板")
    @MethodLog(remark = "删除模板")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFileId", value = "模板文件id", required = true, dataType = "Long")
    })
    public ResultData deleteTemplate(@RequestBody TemplateFileBO templateFileBO) throws IOException {
        // Spring's StringUtils.isEmpty(Object) is true only for null or "", so for a Long id it
        // rejects only null. A value such as 0 passes through to the service.
        if (StringUtils.isEmpty(templateFileBO.getTemplateFileId())) {
            return new ResultData<Boolean>(false, "未指定模板");
        }
        // The service builds the ResultData itself, so success and failure messages for deletion
        // come from there.
        return templateFileService.deleteTemplate(templateFileBO.getTemplateFileId());
    }

    /**
     * 创建文件夹
     */
    @RequestMapping(value = "/createFolder", method = RequestMethod.POST)
    @ApiOperation("创建文件夹")
    @MethodLog(remark = "创建文件夹")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFileParentId", value = "所属目录id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "templateFileName", value = "文件名字", required = true, dataType = "String")
    })
    public ResultData createFolder(@RequestBody TemplateFileBO templateFileBO) {
        // The parent id check rejects only null. The name check rejects null or "" but accepts a
        // name made only of spaces.
        if (StringUtils.isEmpty(templateFileBO.getTemplateFileParentId())) {
            return new ResultData<Boolean>(false, "未指定上一级目录");
        } else if (StringUtils.isEmpty(templateFileBO.getTemplateFileName())) {
            return new ResultData<Boolean>(false, "目录名不能为空");
        } else {
            // Looks for an existing entry with the same name under the same parent, so names are
            // unique within a folder, not globally. A match returns false without calling
            // createFolder.
            TemplateFilePO templateFilePO = templateFileService.queryTemplateFileByNameAndParentId(templateFileBO.getTemplateFileName(), templateFileBO.getTemplateFileParentId());
            if (templateFilePO != null) {
                return new ResultData<Boolean>(false, "创建文件夹失败，原因：该目录已经存在：" + templateFileBO.getTemplateFileName() + "的文件夹");
            }
            templateFileService.createFolder(templateFileBO);
            return new ResultData<Boolean>(true, "创建成功");
        }
    }

    /**
     * 写入模板文件内容
     */
    @RequestMapping(value = "/writeFileContent", method = RequestMethod.POST)
    @ApiOperation("写入模版文件内容")
    @MethodLog(remark = "写入模版文件内容")
    @ApiImplicitParams({
            @ApiImplicitParam(paramType = "query", name = "templateFileId", value = "模板文件id", required = true, dataType = "Long"),
            @ApiImplicitParam(paramType = "query", name = "fileContent", value = "文件内容", required = true, dataType = "String"),
    })
    public ResultData writeFileContent(@RequestBody TemplateFileBO templateFileBO) throws IOException {
        if (StringUtils.isEmpty(templateFileBO.getTemplateFileId())) {
            return new ResultData<Boolean>(false, "未指定模板");
        } else if (StringUtils.isEmpty(templateFileBO.getFileContent())) {
            return new ResultData<Boolean>(false, "模板内容不能为空");
        } else {
            templateFileService.updateTemplateFile(templateFileBO.getTemplateFileId(), templateFileBO.getFileContent());
        }
        // Reached only after the update call returns normally; any exception from the service
        // propagates instead.
        return new ResultData<Boolean>(true);
    }

}
