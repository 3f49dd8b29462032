/*
 * Declares the operations on the template-file tree: listing rows by parent or in full, importing
 * a zip folder or a single uploaded file, creating folders, reading, editing and deleting template
 * content, finding rows by name, key or parent, and re-uploading all saved content.
 */
package com.quanovio.cms.service.template;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.TemplateFileBO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.service.BaseService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 模板文件的service层
 */
public interface TemplateFileService extends BaseService<TemplateFilePO, Long> {

    List<TemplateFileBO> queryAllTemplateFile();

    void registAndUploadZipFileTemplate(File file, String fileRootPath) throws IOException;

    void registAndUploadFileTemplate(Long templateFileParentId, MultipartFile file) throws IOException;

    void createFolder(TemplateFileBO tempFile);

    List<TemplateFileBO> queryTemplateFileByParentId(Long parentId);

    String getTemplateContent(String ossKey) throws IOException;

    /**
     * Returns a failed ResultData rather than throwing when a folder is not empty or columns still
     * use the file.
     */
    ResultData deleteTemplate(Long tempFileId) throws IOException;

    List<TemplateFilePO> queryRootTemplateByName(String name);

    TemplateFilePO queryTemplateFileByNameAndParentId(String fileName, Long fatherId);

    void updateTemplateFile(Long tempFileId, String fileContent) throws IOException;

    List<TemplateFilePO> queryTemplateFileForColumn();

    Long queryTemplateId(String templateKey);

    void initTemplateFile();
}
