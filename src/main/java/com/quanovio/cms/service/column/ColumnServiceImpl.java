/*
 * Spring service that implements ColumnService on ColumnMapper and copies same-named properties
 * between ColumnPO and ColumnBO with BeanUtils. Saving and deleting keep the parent's columnType
 * in step: 1 once a child is saved under it, and 0 when a delete leaves fewer than two rows under
 * it. Tree walks are recursive: they use selectByPrimaryKey for one row and getChildBycolumnId for
 * the rows below it. Image paths are stored as their last path segment and expanded to a URL
 * through KeyUtil on read. Deletes also call ResourceService to remove the column's index.html
 * file, and CmsRelCustomizeMapper to remove relation rows.
 */
package com.quanovio.cms.service.column;

import cn.hutool.core.util.StrUtil;

import com.quanovio.cms.config.compent.ColumnAuthorityComponent;
import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.mapper.CmsRelCustomizeMapper;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.model.bo.BasicColumnBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.service.BaseServiceImpl;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.service.template.TemplateFileService;
import com.quanovio.cms.utils.KeyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ColumnServiceImpl extends BaseServiceImpl<ColumnPO,Long> implements ColumnService {

    private ColumnMapper columnMapper;

    @Resource
    GeneraterComponent generaterComponent;

    @Resource
    private ResourceService resourceService;

    @Resource
    private ColumnAuthorityComponent columnAuthorityComponent;

    @Resource
    private CmsRelCustomizeMapper cmsRelCustomizeMapper;

    @Resource
    private ArticleService articleService;

    @Resource
    private TemplateFileService templateFileService;


    /**
     * The same mapper instance is handed to BaseServiceImpl, so inherited CRUD and the queries
     * here go through one mapper.
     */
    public ColumnServiceImpl(ColumnMapper columnMapper) {
        super(columnMapper);
        this.columnMapper = columnMapper;
    }

    @Override
    public List<ColumnBO> queryAll(String columngroup) {
        // An empty result gives an empty list; each BO gets a shallow property copy of its row.
        List<ColumnPO> columnPOList = columnMapper.getByAppIdAndModelId(columngroup);
        return columnPOList.stream().map(po -> {
            ColumnBO bo=new ColumnBO();
            BeanUtils.copyProperties(po,bo);
            return bo;
        }).collect(Collectors.toList());
    }

    @Override
    public List<ColumnPO> queryAllPO(String columngroup) {
        return columnMapper.getByAppIdAndModelId(columngroup);
    }

    @Override
    public int countColumnByCode(String columnCode) {
        return columnMapper.countColumnByCode(columnCode);
    }

    @Override
    @Transactional
    public void saveColumn(ColumnBO columnBO) {
        // The group always comes from the authority component, so any group the caller set on the
        // BO is overwritten at the next assignment.
        String columnGroup = columnAuthorityComponent.getTenantIdForSave();
        ColumnPO columnPO = new ColumnPO();
        BeanUtils.copyProperties(columnBO,columnPO);
        columnPO.setColumnGroup(columnGroup);
        // Missing or non-positive ids are stored as null, e.g. 0 becomes null and 3 is kept.
        if (columnBO.getColumnCmId() == null || columnBO.getColumnCmId() < 1){
            columnPO.setColumnCmId(null);
        }
        columnPO.setColumnType(0);
        //去OSS路径
        if (StrUtil.isNotEmpty(columnBO.getColumnSmallimg())) {
            // Only the text after the last slash is kept, e.g. "img/a/b.png" becomes "b.png"; with
            // no slash lastIndexOf gives -1, so the whole string is kept.
            columnPO.setColumnSmallimg(columnBO.getColumnSmallimg().substring(columnBO.getColumnSmallimg().lastIndexOf("/")+1));
        } else {
            columnPO.setColumnSmallimg("");
        }
        // The insert runs before the parent update, inside the same transaction.
        columnMapper.insert(columnPO);
        if(columnBO.getColumnParentId() != null && columnBO.getColumnParentId() > 0){
            // Only id and type are set, so the selective update changes nothing on the parent but
            // columnType.
            ColumnPO columnParentPO = new ColumnPO();
            columnParentPO.setColumnId(columnBO.getColumnParentId());
            columnParentPO.setColumnType(1);//标记父栏目含有子栏目
            columnMapper.updateByPrimaryKeySelective(columnParentPO);
        }
    }

    @Override
    public List<BasicColumnBO> getParentColumnByColumnId(Long columnId) {
        // Stays null when no row matches, which callers see instead of an empty list.
        List<BasicColumnBO> list = null;
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(columnId);
        if(columnPO != null){
            list=new ArrayList<BasicColumnBO>();
            BasicColumnBO columnBO = new BasicColumnBO();
            BeanUtils.copyProperties(columnPO,columnBO);
            // The start column is not added; queryColumnParent appends only its ancestors.
            queryColumnParent(columnBO,list);
        }
        return list;
    }

    @Override
    public List<ColumnBO> getAllColumnWithTemplate(int websiteId,  Integer attribute,String columnGroup) {
        List<ColumnPO> columnPOList = columnMapper.getAllColumnWithTemplate(websiteId,attribute,columnGroup);
        return columnPOList.stream().map(po -> {
            ColumnBO bo=new ColumnBO();
            BeanUtils.copyProperties(po,bo);
            return bo;
        }).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void deleteColumnById(List<Long> ids) throws IOException {
        // Each id is handled in turn by deleteById, all within one transaction.
        for(Long id : ids){
            deleteById(id);
        }
    }

    /**
     * Walks the rows returned by getChildBycolumnId and, for each one, deletes it, deletes its
     * list page file and then recurses into it; the walk stops where the mapper returns an empty
     * list.
     */
    private void deleteById(Long columnId) throws IOException {
        List<ColumnPO> columnList = columnMapper.getChildBycolumnId(columnId);
        if(columnList.size()==0){
            return;
        }
        for (ColumnPO columnPO:columnList){

            // Key is the column prefix plus the code plus "/index.html", e.g. prefix +
            // "news/index.html".
            String ossKey = KeyUtil.getColumnKeyPrefix() + columnPO.getColumnCode() + "/index.html";
            // 删除栏目
            columnMapper.deleteByPrimaryKey(columnPO.getColumnId());
            //删除列表页
            resourceService.deleteFile(ossKey);
            // Recursion depth follows the depth of the tree below the column.
            deleteById(columnPO.getColumnId());
        }
    }

    @Override
    public List<ColumnPO> getChildBycolumnId(long columnId) {
        return columnMapper.getChildBycolumnId(columnId);
    }

    @Override
    public long [] queryChildIdsByColumnId(Long columnId) {
        List<ColumnPO> columnPOList = columnMapper.getChildBycolumnId(columnId);
        long [] ids = new long[columnPOList.size()];
        for (int i=0;i < ids.length;i++){
            ids[i] =  columnPOList.get(i).getColumnId();
        }
        return ids;
    }

    @Override
    public synchronized long[] queryChildrenCategoryIds(long categoryId,String deep) {
        List<ColumnPO> list;
        if ("true".equals(deep)){
            List<ColumnPO> columnPOList = new ArrayList<>();
            // Starts the recursive walk with a fresh accumulator, so ids never carry over between
            // calls.
            list = queryChildrenById(categoryId,columnPOList);
        }else{
            ColumnPO columnPO = new ColumnPO();
            columnPO.setColumnId(categoryId);
            // The probe object carries only the column id for the mapper's queryChildren.
            list =  columnMapper.queryChildren(columnPO);
        }

        long[] ids = new long[list.size()];
        for(int i=0;i<list.size();i++){
            ids[i] = list.get(i).getColumnId();
        }
        return ids;
    }

    /**
     * Adds the column itself first, so the result is in depth-first pre-order. When the mapper
     * returns exactly one row, the column is treated as a leaf. Otherwise the row equal to the
     * column is removed, using ColumnPO.equals, and each remaining row is visited recursively with
     * the same list.
     */
    private List<ColumnPO> queryChildrenById(long columnId,List columnPOlist){
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(columnId);
        List<ColumnPO> list  = columnMapper.getChildBycolumnId(columnId);
        if(list.size()==1 ){
            columnPOlist.add(columnPO);
            return  columnPOlist;
        }
        columnPOlist.add(columnPO);
        list.remove(columnPO);
        for (ColumnPO columnPO1:list){
            queryChildrenById(columnPO1.getColumnId(),columnPOlist);
        }
        return columnPOlist;
    }

    @Override
    public ColumnPO queryColumnByCode(String columnCode) {
        return columnMapper.queryColumnByCode(columnCode);
    }

    @Override
    public List<ColumnPO> queryChildListByColumnId(long columnId,Integer size)  {
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(columnId);
        List<ColumnPO> list=null;
        if (columnPO!=null) {
            // The id lookup only checks that the column exists; when it does not, null is
            // returned.
            list = columnMapper.queryColumnByCategoryIdAndWebsiteIdAndModelId(columnPO.getColumnId(), size);
        }
        return list;
    }

    /**
     * 根据栏目id获取其兄弟栏目
     * @param columnId
     * @return
     */
    @Override
    public List<ColumnPO>  querySibling(long columnId,Integer size) {
        ColumnPO columnEntity = columnMapper.selectByPrimaryKey(columnId);
        // Starts as an empty list, so a missing column gives an empty list rather than null.
        List<ColumnPO> list =new ArrayList<>();
        if(columnEntity != null){
             // Lists rows under the column's parent id, which includes the column itself if the
             // mapper returns it.
             list =columnMapper.queryColumnByCategoryIdAndWebsiteIdAndModelId(columnEntity.getColumnParentId(),size);
        }
        return list;
    }

    @Override
    public List<ColumnPO> queryTopSiblingListByColumnId(long columnId,Integer size) {
        ColumnPO columnEntity = columnMapper.selectByPrimaryKey(columnId);
        List<ColumnPO> list =null ;
        if(columnEntity != null){
            // Passes the parent's id, so querySibling lists the children of the grandparent, i.e.
            // the parent and its siblings; a missing column gives null.
            list =querySibling(columnEntity.getColumnParentId(),size);
        }
        return list;
    }

    @Override
    public List<ColumnPO> queryChild(long categoryCategoryId,Integer size) {
        return columnMapper.queryColumnByCategoryIdAndWebsiteIdAndModelId(categoryCategoryId,size);
    }

    @Override
    public List<ColumnPO>  queryByTemplateFileId(Long templateFileId) {
        return columnMapper.queryByTemplateFileId(templateFileId);
    }

    @Override
    @Transactional
    public void updateColumn(ColumnBO column) {
        // The stored row is loaded first, so its old model id can be compared before the copy
        // overwrites it.
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(column.getColumnId());
        // When the stored model id is set and differs from the incoming one, the article service
        // is given the old row before any changes.
        if (columnPO.getColumnCmId() != null && !columnPO.getColumnCmId().equals(column.getColumnCmId())){
            articleService.deleteModelField(columnPO);
        }
        // BeanUtils copies every matching property, nulls included, onto the loaded row.
        BeanUtils.copyProperties(column, columnPO);
        if (column.getColumnCmId() == null || column.getColumnCmId() < 1){
            columnPO.setColumnCmId(null);
        }
        // Null parent id means the selective update leaves the parent link unchanged, so a column
        // cannot be moved here.
        columnPO.setColumnParentId(null);
        if (StrUtil.isNotEmpty(column.getColumnSmallimg())){
            columnPO.setColumnSmallimg(column.getColumnSmallimg().substring(column.getColumnSmallimg().lastIndexOf("/")+1));
        } else {
            columnPO.setColumnSmallimg("");
        }
        columnMapper.updateByPrimaryKeySelective(columnPO);
    }

    @Override
    public void generateColumnByCode(ColumnPO column) throws Exception {
        // Only the column id is used for generation.
        generaterComponent.generateColumn(column.getColumnId());
    }

    @Override
    public List<ColumnBO> queryRootColumn(String columnGroup) {
        // Only id, title and type are copied into each BO.
        List<ColumnPO> columnPOList = columnMapper.queryRootColumn(columnGroup);
        return columnPOList.stream().map(columnPO -> {
                ColumnBO columnBO = new ColumnBO();
                columnBO.setColumnId(columnPO.getColumnId());
                columnBO.setColumnTitle(columnPO.getColumnTitle());
                columnBO.setColumnType(columnPO.getColumnType());
                return columnBO;
        }).collect(Collectors.toList());
    }

    @Override
    public List<ColumnBO> queryColumnByParentColumnId(Long columnId) {
        List<ColumnPO> columnPOList = columnMapper.queryColumnByParentColumnId(columnId);
        return columnPOList.stream().map(columnPO -> {
            ColumnBO columnBO = new ColumnBO();
            columnBO.setColumnId(columnPO.getColumnId());
            columnBO.setColumnTitle(columnPO.getColumnTitle());
            columnBO.setColumnType(columnPO.getColumnType());
            columnBO.setColumnCode(columnPO.getColumnCode());
            columnBO.setColumnSort(columnPO.getColumnSort());
            columnBO.setColumnFieldOne(columnPO.getColumnFieldOne());
            columnBO.setColumnFieldTwo(columnPO.getColumnFieldTwo());
            return columnBO;
        }).collect(Collectors.toList());
    }

    @Override
    public ColumnBO queryByColumnId(ColumnBO columnBO) {
        // Fills the caller's BO in place and returns the same object.
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(columnBO.getColumnId());
        BeanUtils.copyProperties(columnPO, columnBO);
        // Stored names not starting with "http" and longer than one character become full URLs,
        // e.g. "b.png" through KeyUtil.getImageUrl; "" and full URLs are left as they are.
        if (!columnPO.getColumnSmallimg().startsWith("http")){
            if (columnPO.getColumnSmallimg().length() > 1){
                columnBO.setColumnSmallimg(KeyUtil.getImageUrl(columnPO.getColumnSmallimg()));
            }
        }

        // A parent id of 0 marks a root, so no parent lookup is made.
        if(0 != columnPO.getColumnParentId()){
            ColumnPO parentColumnPO = columnMapper.selectByPrimaryKey(columnPO.getColumnParentId());
            if(null != parentColumnPO){
                columnBO.setColumnParentName(parentColumnPO.getColumnTitle());
                columnBO.setColumnParentCode(parentColumnPO.getColumnCode());
            }
        }

        if (columnBO.getColumnCode() != null) {
            // Path is the file access URL + "upload/cms/column/" + code + "/index.html"; a null
            // code is replaced by "".
            columnBO.setColumnPath(KeyUtil.getFileAccessUrl() + "upload/cms/column/" + columnBO.getColumnCode() + "/index.html");
        } else {
            columnBO.setColumnCode("");
        }

        if (columnBO.getColumnUrl() != null){
            // Template names shown are the OSS keys of the referenced template files.
            TemplateFilePO templateFilePO1 = templateFileService.selectByPrimaryKey(columnBO.getColumnUrl());
            columnBO.setColumnUrlName(templateFilePO1.getTemplateFileOssKey());
        }
        if (columnBO.getColumnListUrl() != null){
            TemplateFilePO templateFilePO2 = templateFileService.selectByPrimaryKey(columnBO.getColumnListUrl());
            columnBO.setColumnListUrlName(templateFilePO2.getTemplateFileOssKey());
        }
        return columnBO;
    }

    @Override
    @Transactional
    public void deleteColumn(Long columnId) {
        // The row is read before deletion so its parent id is still known afterwards.
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(columnId);
        columnMapper.deleteByPrimaryKey(columnId);
        //删除栏目与菜单栏目关联关系
        cmsRelCustomizeMapper.deleteByColumnId(columnId);
        // Rows under the parent are fetched after the delete; when fewer than two remain, the
        // parent's type is reset to 0 through a selective update.
        List<ColumnPO> columnPOList = columnMapper.getChildBycolumnId(columnPO.getColumnParentId());
        if(columnPOList.size() < 2){
            ColumnPO parent = new ColumnPO();
            parent.setColumnId(columnPO.getColumnParentId());
            parent.setColumnType(0); //父栏目已无子栏目
            columnMapper.updateByPrimaryKeySelective(parent);
        }
    }

    @Override
    public Long queryIdByCode(String columnCode) {
        // Unwraps the id from the row the mapper returns for the code.
        return columnMapper.queryIdByCode(columnCode).getColumnId();
    }

    @Override
    public List<Long> getIdByColumnCode(List<String> columnCodeList) {
        return columnMapper.queryIdByCodes(columnCodeList);
    }

    /**
     * Follows categoryCategoryId upward one row per call, appending each ancestor to the list,
     * until a row's value is 0.
     */
    private void queryColumnParent(BasicColumnBO column,List<BasicColumnBO> list){
        if(column.getCategoryCategoryId() != 0){
            ColumnPO columnPO = columnMapper.selectByPrimaryKey(column.getCategoryCategoryId());
            BasicColumnBO parentBO = new BasicColumnBO();
            BeanUtils.copyProperties(columnPO,parentBO);
            list.add(parentBO);
            queryColumnParent(parentBO,list);
        }
    }
}
