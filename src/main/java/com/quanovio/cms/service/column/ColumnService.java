/*
 * Declares the operations on site columns, stored as ColumnPO rows keyed by Long: queries by
 * group, code, parent, template file or tree position, plus save, update, delete and column
 * generation. The implementation below does the work through ColumnMapper and converts rows to
 * ColumnBO or BasicColumnBO where a method returns those.
 */
package com.quanovio.cms.service.column;

import com.quanovio.cms.model.bo.BasicColumnBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.service.BaseService;

import java.io.IOException;
import java.util.List;

public interface ColumnService extends BaseService<ColumnPO,Long> {

    List<ColumnBO> queryAll(String columnGroup);

    List<ColumnPO> queryAllPO(String columnGroup);

    int countColumnByCode(String columnCode);

    void saveColumn(ColumnBO columnBO);

    /**
     * The implementation returns null when the column does not exist; otherwise it returns its
     * ancestors, nearest first, without the column itself.
     */
    List<BasicColumnBO> getParentColumnByColumnId(Long columnId);

    List<ColumnBO> getAllColumnWithTemplate(int websiteId,Integer attribute, String columnGroup);

    void deleteColumnById(List<Long> id) throws IOException;

    List<ColumnPO> getChildBycolumnId(long categoryId);

    /**
     * Returns the ids of the rows from the mapper's getChildBycolumnId query, in the order the
     * mapper returns them.
     */
    long [] queryChildIdsByColumnId(Long  columnId);

    /**
     * 获取子分类
     * @param categoryId
     * @param deep
     * @return
     */
    long[] queryChildrenCategoryIds(long categoryId,String deep);
    /**
     * 根据栏目Code 获取对应的栏目对象
     * @param columnCode
     * @return
     */
    ColumnPO queryColumnByCode(String columnCode);

    /**
     * 根据栏目id获取所有的的子栏目
     * @param columnId
     * @return
     */
    public List<ColumnPO> queryChildListByColumnId(long columnId,Integer size);

    /**
     * 根据栏目id获取其兄弟栏目
     * @param columnId
     * @return
     */
    public List<ColumnPO> querySibling(long columnId,Integer size);

    /**
     * 由子获取父，再由父获取其所有的兄弟
     * @param columnId
     * @return
     */
    public List<ColumnPO> queryTopSiblingListByColumnId(long columnId,Integer size) ;

    /**
     * Passes the id and the size limit straight to the mapper query that the sibling and child
     * lookups also use.
     */
    public List<ColumnPO> queryChild(long categoryCategoryId,Integer size);

    List<ColumnPO> queryByTemplateFileId(Long templateFileId);

    void updateColumn(ColumnBO column);

    void generateColumnByCode(ColumnPO column) throws Exception;

    List<ColumnBO> queryRootColumn(String columnGroup);

    List<ColumnBO> queryColumnByParentColumnId(Long columnId);

    ColumnBO queryByColumnId(ColumnBO columnBO);

    /**
     * Besides the row, this also removes its menu relations and may clear the parent's child flag.
     */
    void deleteColumn(Long columnId);

    /**
     * Reads the id from the row the mapper finds for the code.
     */
    Long queryIdByCode(String columnCode);

    List<Long> getIdByColumnCode(List<String> columnCodeList);
}
