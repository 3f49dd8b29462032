/*
 * Keeps a tree of template files in the database and copies each file's content to the resource
 * store. Each row points to its parent by id and carries a key built from the folder names down to
 * it, such as "/site/css/a.css". The upload key is that key behind KeyUtil's prefix. Imports
 * insert rows through registerTemplate and then upload content, while reads, edits and deletes
 * look a row up by id and act on the same prefixed key. Folders exist only as rows.
 */
package com.quanovio.cms.service.template;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.mapper.AppMapper;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.mapper.TemplateFileMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.TemplateFileBO;
import com.quanovio.cms.model.po.AppPO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.service.BaseServiceImpl;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.utils.AbstractFileUtil;
import com.quanovio.cms.utils.KeyUtil;
import com.quanovio.cms.utils.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 模板文件的serviceImpl层
 */
@Service
public class TemplateFileServiceImpl extends BaseServiceImpl<TemplateFilePO, Long> implements TemplateFileService {

    private static final Logger logger = LogManager.getLogger(TemplateFileServiceImpl.class);

    @Value("${file.rootPath}")
    String fileRootPath;

    TemplateFileMapper templateFileMapper;

    @Resource
    private ResourceService resourceService;

    @Resource
    private ColumnMapper columnMapper;

    @Resource
    private AppMapper appMapper;

    /**
     * Id of the app whose appStyle value is taken as the root template id in
     * queryTemplateFileForColumn.
     */
    @Resource
    private Long defaultAppId;

    public TemplateFileServiceImpl(TemplateFileMapper templateFileMapper) {
        super(templateFileMapper);
        this.templateFileMapper = templateFileMapper;
    }

    @Override
    public List<TemplateFileBO> queryAllTemplateFile() {


        List<TemplateFilePO> templateFilePOList = templateFileMapper.queryAllTemplateFile();
        return templateFilePOList.stream().map(po -> {
            TemplateFileBO bo = new TemplateFileBO();
            BeanUtils.copyProperties(po, bo);
            return bo;
        }).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void registAndUploadZipFileTemplate(File zipFile, String path) throws IOException {

        //解压zip包，  例如//mycms/zip/zipTest/zip.zip
        ZipUtil.unZipFiles(zipFile, path);
        // The extracted folder is taken to share the zip's name minus its extension, so "zip.zip"
        // gives "zip"; a name with no dot makes substring(0, -1) throw.
        String filename = zipFile.getName().substring(0, zipFile.getName().lastIndexOf("."));
        //解压后文件夹名            例如：//mycms/zip/zipTest/zip
        File templateDir = new File(path + File.separator + filename);
        // Starts the walk at the extracted folder as a root (isRoot 1), with an empty key and no
        // parent, so its key becomes "/zip" and every entry below it is non-root.
        getTemplateFile(templateDir, 1, "", null);
        //把刚刚解压缩出来的子文件夹删掉
        AbstractFileUtil.delFolders(path);
    }


    /**
     * 上传文件模板
     *
     * @param templateFileParentId 父文件夹的模板id
     * @param file
     */
    @Override
    @Transactional
    public void registAndUploadFileTemplate(Long templateFileParentId, MultipartFile file) throws IOException {

        // Keeps only the last path segment of the client's file name and rejects blank, "." or
        // ".." names before any key is built.
        String fileName = templateFileName(file.getOriginalFilename());
        //传过来的是父模板文件夹的id
        TemplateFilePO parentTemplateFilePO = templateFileMapper.selectByPrimaryKey(templateFileParentId);
        String ossKey;
        //如果父模板的ossKey不为空，则拼上要新增的文件名
        if (parentTemplateFilePO.getTemplateFileOssKey() != null) {
            // A parent that has a key gives a direct child key: "/site/css" plus "a.css" becomes
            // "/site/css/a.css".
            ossKey = parentTemplateFilePO.getTemplateFileOssKey() + "/" + fileName;
        } else {   //如果父模板的ossKey为空，则需要向上一行一行的拼上路径，解决某些情况下父文件夹的ossKey为空问题
            // Without a parent key, the path is rebuilt by climbing parent ids and prepending
            // "/name" at each level until a lookup returns no row; a "css" folder under "site"
            // yields "/site/css/a.css". The parent id passed in must exist, or the first getter
            // call fails.
            StringBuffer ossKeyPrefix = new StringBuffer("");
            do {
                ossKeyPrefix.insert(0, '/' + parentTemplateFilePO.getTemplateFileName());
                parentTemplateFilePO = templateFileMapper.selectByPrimaryKey(parentTemplateFilePO.getTemplateFileParentId());
            } while (parentTemplateFilePO != null);
            ossKey = ossKeyPrefix + "/" + fileName;

        }

        // The content is read once as UTF-8, so the same text is both saved on the row and
        // uploaded.
        String templateContent = IoUtil.read(file.getInputStream(), StandardCharsets.UTF_8);

        //注册模板
        registerTemplate(fileName, 2, 1, ossKey, templateFileParentId, templateContent);
        //上传模板
        resourceService.uploadByInputStream(KeyUtil.getTemplateKeyPrefixForUpload() + ossKey, IoUtil.toStream(templateContent, StandardCharsets.UTF_8));

    }


    @Override
    public void createFolder(TemplateFileBO tempFile) {

        // The folder gets the same name checks as an uploaded file, and its key is derived from
        // the parent just as in registAndUploadFileTemplate.
        String folderName = templateFileName(tempFile.getTemplateFileName());
        TemplateFilePO templateFilePO = new TemplateFilePO();
        templateFilePO.setTemplateFileName(folderName);
        templateFilePO.setTemplateFileParentId(tempFile.getTemplateFileParentId());
        TemplateFilePO parentTemplateFilePO = templateFileMapper.selectByPrimaryKey(tempFile.getTemplateFileParentId());
        if (parentTemplateFilePO.getTemplateFileOssKey() != null) {
            templateFilePO.setTemplateFileOssKey(parentTemplateFilePO.getTemplateFileOssKey() + "/" + folderName);
        } else {  //如果父模板的ossKey为空，则需要向上一行一行的拼上路径，解决某些情况下父文件夹的ossKey为空问题
            StringBuffer ossKeyPrefix = new StringBuffer("");
            do {
                ossKeyPrefix.insert(0, "/" + parentTemplateFilePO.getTemplateFileName());
                parentTemplateFilePO = templateFileMapper.selectByPrimaryKey(parentTemplateFilePO.getTemplateFileParentId());
            } while (parentTemplateFilePO != null);
            templateFilePO.setTemplateFileOssKey(ossKeyPrefix + "/" + folderName);
        }
        // isDir 0 marks a folder and isRoot 2 a non-root entry; nothing is uploaded, so the folder
        // exists only as this row.
        templateFilePO.setTemplateFileIsDir(0);
        templateFilePO.setTemplateFileIsRoot(2);
        templateFileMapper.insert(templateFilePO);

    }


    /**
     * 根据根目录或者层级目录id查找列表
     *
     * @param templateFileId 根目录（templateFileId = 0）或其他层级目录的id
     * @return
     */
    @Override
    public List<TemplateFileBO> queryTemplateFileByParentId(Long templateFileId) {

        List<TemplateFilePO> templateFilePOList = templateFileMapper.queryTemplateFileByParentId(templateFileId);
        return templateFilePOList.stream().map(po -> {
            TemplateFileBO bo = new TemplateFileBO();
            BeanUtils.copyProperties(po, bo);
            return bo;
        }).collect(Collectors.toList());
    }

    @Override
    public String getTemplateContent(String templateFileOssKey) throws IOException {

        // Reads from the store, not from the content saved on the row; the argument is the row's
        // key, such as "/site/index.html", and gets the upload prefix here.
        return resourceService.getFileContent(KeyUtil.getTemplateKeyPrefixForUpload() + templateFileOssKey);

    }

    /**
     * 删除模版 文件夹只允许删除空文件夹，文件只允许删除未被栏目使用的
     *
     * @param templateFileId
     * @return
     */
    @Override
    public ResultData deleteTemplate(Long templateFileId) throws IOException {

        TemplateFilePO templateFilePO = templateFileMapper.selectByPrimaryKey(templateFileId);
        // isDir 0 means a folder, which can be deleted only when no row names it as parent.
        if (templateFilePO.getTemplateFileIsDir() == 0) {
            List<TemplateFilePO> templateFilePOList = templateFileMapper.queryTemplateFileByParentId(templateFilePO.getTemplateFileId());
            if (templateFilePOList != null && templateFilePOList.size() > 0) {
                return new ResultData<>(false, "目录不为空");
            }

        } else {
            // A file is refused while any column references it, and the message gives the count,
            // for example 3 columns.
            List<ColumnPO> columnPOList = columnMapper.queryByTemplateFileId(templateFilePO.getTemplateFileId());
            if (columnPOList != null && columnPOList.size() > 0) {
                return new ResultData<>(false, "该模板共" + columnPOList.size() + "个栏目使用中，不能删除");
            }
        }


        // The row is deleted before the stored object, and a folder's prefixed key is also passed
        // to deleteFile. The id must match a row, because the checks above read it first.
        templateFileMapper.deleteByPrimaryKey(templateFileId);
        String ossKey = KeyUtil.getTemplateKeyPrefixForUpload() + templateFilePO.getTemplateFileOssKey();
        resourceService.deleteFile(ossKey);

        return new ResultData<>(true);
    }

    @Override
    public List<TemplateFilePO> queryRootTemplateByName(String name) {
        return templateFileMapper.queryRootTemplateByName(name);
    }

    @Override
    public TemplateFilePO queryTemplateFileByNameAndParentId(String fileName, Long fatherId) {
        return templateFileMapper.queryTemplateFileByNameAndParentId(fileName, fatherId);
    }

    @Override
    public void updateTemplateFile(Long tempFileId, String fileContent) throws IOException {

        TemplateFilePO templateFilePO = templateFileMapper.selectByPrimaryKey(tempFileId);
        String ossKey = KeyUtil.getTemplateKeyPrefixForUpload() + templateFilePO.getTemplateFileOssKey();

        // Only the id and the new content are set on the update object. The database is written
        // before the upload, which then writes the content to the same prefixed key.
        TemplateFilePO updatePo = new TemplateFilePO();
        updatePo.setTemplateFileId(tempFileId);
        updatePo.setTemplateContent(fileContent);
        templateFileMapper.updateByPrimaryKeySelective(updatePo);
        resourceService.uploadByInputStream(ossKey, new ByteArrayInputStream(fileContent.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void initTemplateFile() {
        // Sends every row that has saved content back through updateTemplateFile, so the store
        // gets each file's content again under its key; rows with null or empty content are
        // filtered out.
        List<TemplateFilePO> templateFilePOList = templateFileMapper.getAllTemplateFile();
        templateFilePOList = templateFilePOList.stream().filter(item -> StringUtils.isNotEmpty(item.getTemplateContent())).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(templateFilePOList)) {
            templateFilePOList.forEach(item -> {
                try {
                    this.updateTemplateFile(item.getTemplateFileId(), item.getTemplateContent());
                } catch (IOException e) {
                    // An IO failure is rethrown as an unchecked BusinessException with its
                    // message, which stops the loop at that row; the rows before it have already
                    // been written.
                    throw new BusinessException("初始化模板文件异常：" + e.getMessage());
                }
            });
        }

    }

    @Override
    public List<TemplateFilePO> queryTemplateFileForColumn() {

        // The default app's appStyle holds the id of the template folder to scan; if no row has
        // that id, the result is null rather than an empty list.
        AppPO appPO = appMapper.selectByPrimaryKey(defaultAppId);
        Long templateFileId = appPO.getAppStyle();

        TemplateFilePO templateFilePO = templateFileMapper.selectByPrimaryKey(templateFileId);
        if (templateFilePO == null) {
            return null;
        }
        return findTemplateFile(templateFilePO, new ArrayList<>());
    }

    @Override
    public Long queryTemplateId(String templateOsskey) {

        // Returns null when no row matches the key.
        TemplateFilePO templateFilePO = templateFileMapper.queryTemplateId(templateOsskey);
        return templateFilePO == null ? null : templateFilePO.getTemplateFileId();
    }


    /**
     * 递归查询以htm或者html结尾的文件
     */
    private List<TemplateFilePO> findTemplateFile(TemplateFilePO templateFileEntity, ArrayList<TemplateFilePO> templateFileEntityArrayList) {
        // Collects non-folders (isDir 1) whose names end in "htm" or "html"; the test has no dot,
        // so "index.html" and "page.htm" both match.
        if (templateFileEntity.getTemplateFileIsDir() == 1 && (templateFileEntity.getTemplateFileName().endsWith("htm") || templateFileEntity.getTemplateFileName().endsWith("html"))) {
            templateFileEntityArrayList.add(templateFileEntity);
        }
        // Recurses into each row's children depth first, adding matches in visit order to the one
        // shared list, which is returned at the end.
        List<TemplateFilePO> templateFileEntityList = templateFileMapper.queryTemplateFileByParentId(templateFileEntity.getTemplateFileId());
        for (TemplateFilePO temp : templateFileEntityList) {
            findTemplateFile(temp, templateFileEntityArrayList);
        }

        return templateFileEntityArrayList;
    }

    /**
     * 读取某个文件夹下的所有文件
     *
     * @param file
     * @param templateFileIsRoot   是否为根模板，1：是、2：否
     * @param templateFileOssKey   父模板的ossKey
     * @param templateFileParentId 父模板的id
     * @throws IOException
     */
    private void getTemplateFile(File file, int templateFileIsRoot, String templateFileOssKey, Long templateFileParentId) throws IOException {
        //文件名
        String filename = file.getName();
        //获取到解压后文件夹的内部文件集合
        File[] files = file.listFiles();
        //如果解压文件夹不为空
        if (null != files && files.length > 0) {
            // A non-empty directory is registered only when its name has no dot; a non-empty entry
            // with a dot in its name is skipped along with everything under it.
            if (filename.indexOf('.') == -1) {
                //文件为文件夹
                templateFileOssKey = templateFileOssKey + '/' + filename;
                // The folder's new row id becomes the parent id of each child, and children are
                // walked with isRoot 2 and the folder's key, for example "/zip/css".
                Long id = registerTemplate(filename, templateFileIsRoot, 0, templateFileOssKey, templateFileParentId, null);
                //遍历文件的内部文件集合
                for (File child : files) {
                    getTemplateFile(child, 2, templateFileOssKey, id);
                }
            }
        } else {
            //文件不符合规范
            if (filename.indexOf('.') <= 0 || filename.lastIndexOf('.') >= filename.length() - 1) {
                // Regular files and empty folders land here. Names with no dot, a leading dot or a
                // trailing dot are skipped, so ".gitignore", "a." and an empty "img" folder are
                // not registered.
                return;
            }
            //上传文件和注册模板
            templateFileOssKey = templateFileOssKey + '/' + filename;
            // The row is inserted with the file's UTF-8 text before the same file is uploaded
            // under the prefixed key.
            registerTemplate(filename, templateFileIsRoot, 1, templateFileOssKey, templateFileParentId,  FileUtil.readString(file, StandardCharsets.UTF_8));
            uploadTemplate(KeyUtil.getTemplateKeyPrefixForUpload() + templateFileOssKey, file);
        }
    }

    /**
     * 注册模板文件
     *
     * @param templateFileName     模板文件名
     * @param templateFileIsRoot   是否为根模板，1：是、2：否
     * @param templateFileIsDir    模板是否是文件夹，0：是，1：不是
     * @param templateFileOssKey   模板文件的OSS存储路径
     * @param templateFileParentId 父模板的id
     * @return
     */
    private Long registerTemplate(String templateFileName,
                                  int templateFileIsRoot,
                                  int templateFileIsDir,
                                  String templateFileOssKey,
                                  Long templateFileParentId, String templateContent) {
        TemplateFilePO templateFilePO = new TemplateFilePO();
        templateFilePO.setTemplateFileName(templateFileName);
        templateFilePO.setTemplateFileIsRoot(templateFileIsRoot);
        templateFilePO.setTemplateFileIsDir(templateFileIsDir);
        templateFilePO.setTemplateFileParentId(templateFileParentId);
        templateFilePO.setTemplateFileOssKey(templateFileOssKey);
        templateFilePO.setTemplateContent(templateContent);
        // insertAndReturnId fills the generated id back into the object; it is read below and
        // serves as the parent id for a folder's children.
        templateFileMapper.insertAndReturnId(templateFilePO);
        return templateFilePO.getTemplateFileId();
    }

    private void uploadTemplate(String ossKey, File file) throws IOException {
        resourceService.uploadFile(file, ossKey);
    }

    private static String templateFileName(String name) {
        // FileUtil.getName keeps only the last path segment, so "a/b/index.html" becomes
        // "index.html"; blank, "." and ".." names are then rejected with a BusinessException.
        String fileName = FileUtil.getName(name);
        if (StringUtils.isBlank(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
            throw new BusinessException("文件名不合法：" + name);
        }
        return fileName;
    }


}
