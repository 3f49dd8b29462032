/*
 * Copies CMS data from the database at the given JDBC URL into the tables behind the injected
 * mappers, giving every copied row a fresh id. updateDatabase runs the copy steps in a fixed order
 * because each step returns a map from old id to new id that later steps use to rewrite
 * references. Content models and template files go first, then columns (which need both maps),
 * then articles (which need columns), then content model fields, and last the per-model custom
 * tables keyed by article. Each step reads the generated id back from the PO right after the
 * mapper's insert, so it relies on insert filling that id in.
 */
package com.quanovio.cms.service.updateBase;

import com.quanovio.cms.constant.ContentModelFieldEnum;
import com.quanovio.cms.constant.TableCloumnEnum;
import com.quanovio.cms.mapper.ArticleMapper;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.mapper.MdiyContentModeFieldMapper;
import com.quanovio.cms.mapper.MdiyContentModelMapper;
import com.quanovio.cms.mapper.TemplateFileMapper;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.model.po.TemplateFilePO;
import com.quanovio.cms.model.vo.MdiyContentModeVO;
import com.quanovio.cms.utils.db.AbstractDatabaseUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UpdateBaseServiceImpl implements UpdateBaseService{

    @Resource
    private MdiyContentModelMapper mdiyContentModelMapper;
    @Resource
    private ArticleMapper articleMapper;
    @Resource
    private MdiyContentModeFieldMapper mdiyContentModeFieldMapper;
    @Resource
    private TemplateFileMapper templateFileMapper;
    @Resource
    private ColumnMapper columnMapper;


    @Override
    public void updateDatabase(String url,String userName,String password) throws SQLException, ClassNotFoundException {
        // The connection opened here is only used to read the source tables; all writes go through
        // the mappers. The connection is closed when every step has finished or as soon as one
        // throws.
        try (Connection connection = AbstractDatabaseUtil.getConnection(url,userName,password)) {
            //更新内容模型
            Map<Long,Long> contentModelIds = updateContentModelTable(connection);
            //更新模板页面
            Map<Long,Long>  templateIds = updatetemplateTable(connection);
            //更新栏目表
            Map<Long,Long> columnIds = updateColumnTable(connection,contentModelIds,templateIds);
            //更新文章表
            Map<Long,Long> articleIds = updateArticleTable(connection,columnIds);
            //更新字段表
            updateContentModelFieldTable(connection,contentModelIds);
            // Runs last because it needs articleIds, and each created table has a foreign key to
            // cms_article, so the articles must already exist.
            updateMdiyModelTable(connection,articleIds);
        }
    }


    /**
     * Returns old cm_id to new cm_id. Only the tips name and table name are copied; every other
     * model column takes its default.
     */
    private Map<Long,Long> updateContentModelTable(Connection connection) throws SQLException {
        Map<Long,Long> map = new HashMap<>();
        String sql = "SELECT cm_id,cm_tips_name,cm_table_name FROM mdiy_content_model";
        ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection,sql);
        while (resultSet.next()){
            MdiyContentModelPO mdiyContentModelPO = new MdiyContentModelPO();
            mdiyContentModelPO.setCmTipsName(resultSet.getNString("cm_tips_name"));
            mdiyContentModelPO.setCmTableName(resultSet.getNString("cm_table_name"));
            mdiyContentModelMapper.insert(mdiyContentModelPO);
            // The value is the id the insert set on the PO. For example, old model 3 inserted as
            // new 12 stores 3 -> 12.
            map.put(resultSet.getLong("cm_id"),mdiyContentModelPO.getCmId());
        }
        return map;
    }

    private Map<Long,Long> updateColumnTable(Connection connection, Map<Long, Long> contentModelIds, Map<Long, Long> templateIds) throws SQLException {
        Map<Long,Long> map = new HashMap<>();
        Map<Long,Long> oldParentIds = new HashMap<>();
        // ORDER BY column_id keeps the copy order stable. Parents can still be inserted after
        // their children, which is why parent ids are fixed in a second pass.
        String sql = "SELECT\n" +
                "\tcolumn_id,\n" +
                "\tcolumn_code,\n" +
                "\tcolumn_title,\n" +
                "\tcolumn_description,\n" +
                "\tcolumn_smallimg,\n" +
                "\tcolumn_type,\n" +
                "\tcolumn_url,\n" +
                "\tcolumn_list_url,\n" +
                "\tcolumn_path,\n" +
                "\tcolumn_sort,\n" +
                "\tcolumn_fieldone,\n" +
                "\tcolumn_fieldtwo,\n" +
                "\tcolumn_cm_id,\n" +
                "\tcolumn_parent_id,\n" +
                "\tcolumn_group \n" +
                "FROM\n" +
                "\tcms_column \n" +
                "ORDER BY\n" +
                "\tcolumn_id";
        ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection,sql);
        while (resultSet.next()){
            ColumnPO columnPO = new ColumnPO();

            columnPO.setColumnCode(resultSet.getNString("column_code"));
            columnPO.setColumnDescription(resultSet.getNString("column_description"));
            columnPO.setColumnFieldOne(resultSet.getNString("column_fieldone"));
            columnPO.setColumnFieldTwo(resultSet.getNString("column_fieldtwo"));
            columnPO.setColumnTitle(resultSet.getNString("column_title"));
            columnPO.setColumnSort(resultSet.getInt("column_sort"));
            columnPO.setColumnSmallimg(resultSet.getNString("column_smallimg"));
            columnPO.setColumnGroup(resultSet.getNString("column_group"));

            Long columnId = resultSet.getLong("column_id");
            // column_type is not copied. It is recomputed as 1 when the source has at least one
            // column whose parent is this one, and 0 otherwise.
            String queryType = "SELECT * FROM cms_column WHERE column_parent_id = " +columnId;
            ResultSet resultSet1 = AbstractDatabaseUtil.doSelect(connection, queryType);
            if(resultSet1.next()){
                columnPO.setColumnType(1);
            }else {
                columnPO.setColumnType(0);
            }

            // 模板页面的id有变化，需要特别处理
            Long columnUrl = templateIds.get(resultSet.getLong("column_url"));
            Long columnListUrl = templateIds.get(resultSet.getLong("column_list_url"));
            columnPO.setColumnUrl(columnUrl);
            columnPO.setColumnListUrl(columnListUrl);

            // 栏目内容模型、栏目父id的id有变化，需要特别处理
            Long column_cm_id = contentModelIds.get(resultSet.getLong("column_cm_id"));
            columnPO.setColumnCmId(column_cm_id);
            // The old parent id is stored here unchanged; after the loop, once every column has
            // its new id, each new column's own parent is rewritten once, by its own id.
            Long columnParentId = resultSet.getLong("column_parent_id");
            columnPO.setColumnParentId(columnParentId);
            columnMapper.insert(columnPO);
            map.put(resultSet.getLong("column_id"),columnPO.getColumnId());
            oldParentIds.put(columnPO.getColumnId(), columnParentId);
        }
        //更新数据库中的columnParentId
        oldParentIds.forEach((id,oldParentId) ->{
            ColumnPO parentPO = new ColumnPO();
            parentPO.setColumnId(id);
            // Example: old columns 5 (parent 0) and 7 (parent 5) are inserted as 101 and 102.
            // Column 102 gets parent map.get(5) = 101. Column 101 keeps 0 because 0 is not a key,
            // so getOrDefault falls back to the old value.
            parentPO.setColumnParentId(map.getOrDefault(oldParentId, oldParentId));
            columnMapper.updateByPrimaryKeySelective(parentPO);
        });
        return map;
    }

    /**
     * Returns old article_id to new article_id. Only title, free order and column are copied.
     */
    private Map<Long,Long> updateArticleTable(Connection connection, Map<Long, Long> columnIds) throws SQLException {
        Map<Long,Long> map = new HashMap<>();
        String sql = "SELECT article_id,article_title,article_free_order,article_column_id FROM cms_article";
        ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection,sql);
        while (resultSet.next()){
            ArticlePO articlePO = new ArticlePO();

            articlePO.setArticleTitle(resultSet.getString("article_title"));
            Long columnId = resultSet.getLong("article_column_id");
            // An article whose column was not copied, or whose column id is NULL (read as 0), gets
            // a null column id.
            articlePO.setArticleColumnId(columnIds.get(columnId));
            articlePO.setArticleFreeOrder(resultSet.getInt("article_free_order"));
            articleMapper.insert(articlePO);
            map.put(resultSet.getLong("article_id"),articlePO.getArticleId());
        }
        return map;
    }

    /**
     * Returns old template_file_id to new template_file_id, for use as column URLs. A parent is
     * resolved only through ids already copied in this loop.
     */
    private Map<Long,Long> updatetemplateTable(Connection connection) throws SQLException {
        Map<Long,Long> map = new HashMap<>();
        String sql = "SELECT template_file_id,template_file_name,template_file_is_dir,template_file_is_root,template_file_oss_key,template_file_parent_id \n" +
                "FROM cms_template_file ORDER BY template_file_id";
        /*即使父id 比子id大，但是 因为 模板文件的递增，子节点的id 大于 父节点id。所以保证子节点插入时，父节点插入成功，*/
        ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection,sql);
        while (resultSet.next()){
            TemplateFilePO templateFilePO = new TemplateFilePO();

            templateFilePO.setTemplateFileName(resultSet.getString("template_file_name"));
            templateFilePO.setTemplateFileIsDir(resultSet.getInt("template_file_is_dir"));
            templateFilePO.setTemplateFileIsRoot(resultSet.getInt("template_file_is_root"));
            templateFilePO.setTemplateFileOssKey(resultSet.getString("template_file_oss_key"));
            // Example: old root 3 is inserted as new 40. Old file 4 with parent 3 then finds 3 ->
            // 40 and stores parent 40. A parent that is not yet in the map, or is NULL (read as
            // 0), becomes null.
            if (map.get(resultSet.getLong("template_file_parent_id")) == null){
                templateFilePO.setTemplateFileParentId(null);
            }else {
                templateFilePO.setTemplateFileParentId(map.get(resultSet.getLong("template_file_parent_id")));
            }
            templateFileMapper.insert(templateFilePO);
            map.put(resultSet.getLong("template_file_id"),templateFilePO.getTemplateFileId());
        }
        return map;
    }

    /**
     * Copies content model field metadata. The returned old-to-new field id map is not used by
     * updateDatabase.
     */
    private Map<Long,Long> updateContentModelFieldTable(Connection connection, Map<Long, Long> contentModelIds) throws SQLException {
        Map<Long,Long> map = new HashMap<>();
        String sql = "SELECT\n" +
                "\tfield_id,\n" +
                "\tfield_tipsname,\n" +
                "\tfield_fieldname,\n" +
                "\tfield_type,\n" +
                "\tfield_default,\n" +
                "\tfield_isnull,\n" +
                "\tfield_cmid,\n" +
                "\tfield_sort,\n" +
                "\tfield_issearch,\n" +
                "\tfield_length \n" +
                "FROM\n" +
                "\tmdiy_content_mode_field";
        ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection,sql);
        while (resultSet.next()){
            MdiyContentModeFieldPO mdiyContentModeFieldPO = new MdiyContentModeFieldPO();

            mdiyContentModeFieldPO.setFieldTipsName(resultSet.getNString("field_tipsname"));
            mdiyContentModeFieldPO.setFieldFieldName(resultSet.getNString("field_fieldname"));
            mdiyContentModeFieldPO.setFieldType(resultSet.getInt("field_type"));
            mdiyContentModeFieldPO.setFieldIsNull(resultSet.getInt("field_isnull"));
            mdiyContentModeFieldPO.setFieldSort(resultSet.getInt("field_sort"));
            mdiyContentModeFieldPO.setFieldLength(resultSet.getInt("field_length"));
            // Null when the field's model was not copied by updateContentModelTable.
            Long field_cmid = contentModelIds.get(resultSet.getLong("field_cmid"));
            // Radio and checkbox fields get an index prefix on each comma-separated default, e.g.
            // "a,b,c" becomes "0|a,1|b,2|c". A null field_default stays null; an empty string
            // becomes "0|".
            if ((resultSet.getInt("field_type") == ContentModelFieldEnum.RADIO.toInt() || resultSet.getInt("field_type") == ContentModelFieldEnum.CHECKBOX.toInt()) && resultSet.getNString("field_default") != null){
                // 为每个默认值加上 "序号|" 前缀
                int i = 0;
                String field_default =null;
                // String.split drops trailing empty pieces, so "a,b," becomes "0|a,1|b". A value
                // of only commas yields no pieces and leaves the default null.
                String[] defaults = resultSet.getNString("field_default").split(",");
                for (String df: defaults) {
                    df = i + "|" + df ;
                    i++;
                    if (field_default == null){
                        field_default = df;
                    }else {
                        field_default = field_default + "," + df;
                    }
                }
                mdiyContentModeFieldPO.setFieldDefault(field_default);
            }else {
                mdiyContentModeFieldPO.setFieldDefault(resultSet.getNString("field_default"));
            }
            mdiyContentModeFieldPO.setFieldCmid(field_cmid);
            mdiyContentModeFieldMapper.insert(mdiyContentModeFieldPO);
            map.put(resultSet.getLong("field_id"),mdiyContentModeFieldPO.getFieldId());
        }
        return map;
    }

    /**
     * queyAllWithField supplies each model with its field list. The source table of the same name
     * is then copied row by row into a newly created table.
     */
    private void updateMdiyModelTable(Connection connection,Map<Long, Long> articleIds) throws SQLException {
        // 更新自定义表，mdiyContentModelMapper中的queyAllWithField，可以查询到之前的所有表，字段。
        // 现在在新表中创建这些表
        List<MdiyContentModeVO> mdiyContentModeVOList = mdiyContentModelMapper.queyAllWithField();
        // Each model's table is created before it is read, so a model whose table already exists
        // in the target makes createTableBySql fail and stops the remaining models.
        for (MdiyContentModeVO mdiyContentModeVO : mdiyContentModeVOList) {
            // 创建自定义表
            creatTable(connection,mdiyContentModeVO);
            StringBuilder sql = new StringBuilder("select * from `");
            sql.append(escapeIdentifier(mdiyContentModeVO.getCmTableName()));
            sql.append("`;");
            List<MdiyContentModeFieldPO> mdiyContentModeFieldPOS = mdiyContentModeVO.getMdiyContentModeFieldPOS();
            ResultSet resultSet = AbstractDatabaseUtil.doSelect(connection, sql.toString());
            while (resultSet.next()){
                Map mapParams = new HashMap();
                for (MdiyContentModeFieldPO mdiyContentModeFieldPO : mdiyContentModeFieldPOS) {
                    // Values are read as strings by field name. Source columns not listed as
                    // fields, including mdiyId, are not copied, so new rows get fresh
                    // auto-increment keys.
                    mapParams.put(mdiyContentModeFieldPO.getFieldFieldName(),resultSet.getString(mdiyContentModeFieldPO.getFieldFieldName()));

                }
                // Rows whose article was not copied are skipped, because article_id is NOT NULL
                // and must reference an existing cms_article row.
                if (articleIds.get(resultSet.getLong("article_id")) == null){
                    continue;
                }
                mapParams.put("article_id",articleIds.get(resultSet.getLong("article_id")));
                // The map holds every field value plus the remapped article_id; the mapper builds
                // the insert from the table name and these keys.
                mdiyContentModeFieldMapper.insertBySQL(mdiyContentModeVO.getCmTableName(),mapParams);
            }
        }
    }


    /**
     * 创建自定义模型的表
     * @param connection
     * @param mdiyContentModeVO
     */
    private void creatTable(Connection connection,MdiyContentModeVO mdiyContentModeVO) throws SQLException {
        // Builds MySQL DDL: an auto-increment mdiyId primary key, a NOT NULL article_id, one
        // column per field, an index on article_id and a foreign key to cms_article that deletes
        // custom rows when their article is deleted.
        StringBuilder sql = new StringBuilder("CREATE TABLE `");
        sql.append(escapeIdentifier(mdiyContentModeVO.getCmTableName()));
        sql.append("`  (");
        sql.append("`mdiyId` bigint(20) NOT NULL AUTO_INCREMENT COMMENT '主键',");
        sql.append("`article_id` bigint(20) NOT NULL,");
        List<MdiyContentModeFieldPO> mdiyContentModeFieldPOS = mdiyContentModeVO.getMdiyContentModeFieldPOS();
        for (MdiyContentModeFieldPO mdiyContentModeFieldPO : mdiyContentModeFieldPOS){
            sql.append("`");
            sql.append(escapeIdentifier(mdiyContentModeFieldPO.getFieldFieldName()));
            sql.append("` ");
            // Field types map to column types as follows: DATE to DATETIME, FLOAT to FLOAT(10),
            // INT to INT(11), HTML to LONGTEXT, OPTION and RADIO to VARCHAR(255), and any type not
            // matched here to TEXT.
            if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.DATE.toInt()){
                sql.append(TableCloumnEnum.DATETIME.toString());
            }else if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.FLOAT.toInt()){
                sql.append(TableCloumnEnum.FLOAT.toString()+"(10)");
            }else if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.INT.toInt()){
                sql.append(TableCloumnEnum.INT.toString()+"(11)");
            }else if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.HTML.toInt()){
                sql.append(TableCloumnEnum.LONGTEXT.toString());
            }else if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.OPTION.toInt()){
                sql.append(TableCloumnEnum.VARCHAR.toString()+"(255)");
            }else if (mdiyContentModeFieldPO.getFieldType() == ContentModelFieldEnum.RADIO.toInt()){
                sql.append(TableCloumnEnum.VARCHAR.toString()+"(255)");
            }else {
                sql.append(TableCloumnEnum.TEXT.toString());
            }
            // Every field column ends with a comma, because the key clause that follows is always
            // appended after it.
            sql.append(",");
        }
        sql.append("PRIMARY KEY (`mdiyId`) USING BTREE, UNIQUE INDEX `unique_mdiyId`(`mdiyId`) USING BTREE, INDEX `index_article_id`(`article_id`) USING BTREE,");
        sql.append("CONSTRAINT `");
        sql.append(escapeIdentifier(mdiyContentModeVO.getCmTableName()));
        // The constraint name is derived from the table name, so each custom table gets its own
        // constraint name, e.g. table news gives news_ibfk_1.
        sql.append("_ibfk_1`");
        sql.append("FOREIGN KEY (`article_id`) REFERENCES `cms_article` (`article_id`) ON DELETE CASCADE ON UPDATE RESTRICT");
        // The table starts its mdiyId counter at 11 and uses utf8 with utf8_general_ci.
        sql.append(") ENGINE = InnoDB AUTO_INCREMENT = 11 CHARACTER SET = utf8 COLLATE = utf8_general_ci COMMENT = '自定义模型表' ROW_FORMAT = Dynamic;");
        mdiyContentModelMapper.createTableBySql(sql.toString());
    }

    /**
     * 转义反引号内的标识符
     * @param name 表名或字段名
     */
    private static String escapeIdentifier(String name) {
        // Doubles each backtick so a name stays inside its backtick quotes, e.g. a`b becomes a``b.
        // Null is returned as null.
        return name == null ? null : name.replace("`", "``");
    }
}
