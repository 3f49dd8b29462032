/*
 * Manages articles on top of a generic base service and keeps each article's extra fields in a
 * per-content-model table, whose name comes from the content model record of the article's column.
 * Create and update paths first write the base article row, then hand the request map to
 * saveMdiyContentModeField, which reads the model's field list, converts each value by field type
 * and writes one row keyed by article_id. deleteArticles and delArticleByColumnCode remove article
 * rows, rows in the customize relation table and the generated pages stored under keys of the form
 * prefix + column code + "/" + id + ".html". The API batch operations then ask GeneraterComponent
 * to regenerate pages for the affected columns.
 */
package com.quanovio.cms.service.article;

import com.alibaba.fastjson.JSON;
import com.quanovio.authority.service.AuthorityService;
import com.quanovio.cms.api.bo.ColumnApiBO;
import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.xss.XssProperties;
import com.quanovio.cms.constant.ContentModelFieldEnum;
import com.quanovio.cms.mapper.ArticleMapper;
import com.quanovio.cms.mapper.CmsRelCustomizeMapper;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.mapper.MdiyContentModeFieldMapper;
import com.quanovio.cms.mapper.MdiyContentModelMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import com.quanovio.cms.model.po.MdiyContentModelPO;
import com.quanovio.cms.service.BaseServiceImpl;
import com.quanovio.cms.service.resource.ResourceService;
import com.quanovio.cms.utils.AbstractXssCheckUtil;
import com.quanovio.cms.utils.KeyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * @Description: 文章服务接口实现类
 */

@Service
public class ArticleServiceImpl extends BaseServiceImpl<ArticlePO, Long> implements ArticleService {

    /**
     * Request-map keys for sort and free order; saveArticle and updateArticle store 0 when the
     * value is absent or empty.
     */
    private static final String ARTICLE_SORT = "articleSort";

    private static final String ARTICLE_FREE_ORDER = "articleFreeOrder";

    private static final String ARTICLE_ID = "articleId";

    /**
     * Column that links each row of a content-model table to its article; it is also the only
     * non-model column accepted as a search condition in searchArticleForApi.
     */
    private static final String ARTICLE_ID_UNDERSCORE = "article_id";

    private static final String COLUMN_NOT_EXIST = "栏目不存在";

    /**
     * Content-model table whose update drops null values instead of writing them, so fields left
     * out of the request keep their stored values.
     */
    private static final String COMMODITY_SEARCH_MODEL = "mdiy_commodity_search_1";

    /**
     * The same mapper passed to the base class in the constructor, kept here for the
     * article-specific queries.
     */
    ArticleMapper articleMapper;

    @Value("${file.accessUrl}")
    String fileAccessUrl;

    @Resource
    private XssProperties xssProperties;

    @Resource
    private ColumnMapper columnMapper;

    @Resource
    private MdiyContentModeFieldMapper mdiyContentModeFieldMapper;

    @Resource
    private CmsRelCustomizeMapper cmsRelCustomizeMapper;

    @Resource
    private MdiyContentModelMapper mdiyContentModelMapper;

    @Resource
    private ResourceService resourceService;

    @Resource
    GeneraterComponent generaterComponent;

    @Resource
    AuthorityService authorityService;

    /**
     * The mapper is handed to BaseServiceImpl, which supplies the generic methods such as the
     * selectByPrimaryKey used in updateArticleForApi.
     */
    public ArticleServiceImpl(ArticleMapper articleMapper) {
        super(articleMapper);
        this.articleMapper = articleMapper;
    }

    /**
     * Returns the mapper's cron query results for one column, each with a call URL built as prefix
     * + column code + "/" + id + ".html"; for example, column code "news" and id 42 give prefix +
     * "news/42.html". A null column id or one below 1 yields an empty list without any query.
     */
    @Override
    public List<ArticleBO> queryByCron(ArticleBO articleBO) {

        List<ArticleBO> boList;
        if(articleBO.getArticleColumnId() != null && articleBO.getArticleColumnId() >= 1l) {
            List<ArticlePO> articlePOList = articleMapper.queryByCron(articleBO);
            // The column is read once and shared by every mapped article, because all results
            // belong to the requested column.
            ColumnPO columnPO = columnMapper.selectByPrimaryKey(articleBO.getArticleColumnId());
            boList = articlePOList.stream().map(po -> {
                ArticleBO articleBO1 = new ArticleBO();
                BeanUtils.copyProperties(po,articleBO1);
                StringBuilder sb = new StringBuilder(KeyUtil.getArticleUrlPrefix());
                sb.append(columnPO.getColumnCode());
                sb.append("/");
                sb.append(po.getArticleId());
                sb.append(".html");
                articleBO1.setCallUrl(sb.toString());
                return articleBO1;
            }).collect(Collectors.toList());
        }else{
            boList = new ArrayList<>();
        }
        return boList;
    }

    /**
     * Converts each column of the group to a ColumnBO by copying properties whose names match.
     */
    @Override
    public List<ColumnBO> queryAllColumnForArticle(String columnGroup) {
        List<ColumnPO> columnPOList = columnMapper.queryAllColumnForArticle(columnGroup);
        return columnPOList.stream().map(columnPO -> {
            ColumnBO columnBO = new ColumnBO();
            BeanUtils.copyProperties(columnPO, columnBO);
            return columnBO;
        }).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public Long saveArticle(Map<String, Object> map) throws BusinessException {
        ArticlePO articlePO = new ArticlePO();
        articlePO.setArticleTitle((String) map.get("articleTitle"));
        // The column id is required and is converted through toString, so it may arrive as a
        // number or as a numeric string.
        articlePO.setArticleColumnId(Long.valueOf(map.get("articleColumnId").toString()));
        // StringUtils.isEmpty counts both null and "" as empty, so "" gives sort 0 and "5" gives
        // 5; a non-numeric string throws NumberFormatException.
        if(StringUtils.isEmpty(map.get(ARTICLE_SORT))){
            articlePO.setArticleSort(0);
        }else{
            articlePO.setArticleSort(Integer.valueOf(map.get(ARTICLE_SORT).toString()));
        }
        if(StringUtils.isEmpty(map.get(ARTICLE_FREE_ORDER))){
            articlePO.setArticleFreeOrder(0);
        }else{
            articlePO.setArticleFreeOrder(Integer.valueOf(map.get(ARTICLE_FREE_ORDER).toString()));
        }
        // The column is checked before the insert, so an unknown column id leaves no article row
        // behind.
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
        if(columnPO == null){
            throw new BusinessException(COLUMN_NOT_EXIST);
        }
        // The generated id is read from articlePO after this call, both for the model row and for
        // the return value, so the insert has to fill it in.
        articleMapper.insert(articlePO);

        // true makes the model-field row a plain insert for the new article.
        saveMdiyContentModeField(map,articlePO,columnPO,true);
        return articlePO.getArticleId();
    }

    @Override
    @Transactional
    public void updateArticle(Map<String, Object> map) throws BusinessException {
        // The column comes from the stored row rather than the map, so an update never moves an
        // article to another column. Other loaded fields keep their values because the whole row
        // is written back.
        ArticlePO articlePO = articleMapper.selectByPrimaryKey(Long.valueOf(map.get(ARTICLE_ID).toString()));
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
        if(columnPO == null){
            throw new BusinessException(COLUMN_NOT_EXIST);
        }
        if(StringUtils.isEmpty(map.get(ARTICLE_SORT))){
            articlePO.setArticleSort(0);
        }else{
            articlePO.setArticleSort(Integer.valueOf(map.get(ARTICLE_SORT).toString()));
        }
        if(StringUtils.isEmpty(map.get(ARTICLE_FREE_ORDER))){
            articlePO.setArticleFreeOrder(0);
        }else{
            articlePO.setArticleFreeOrder(Integer.valueOf(map.get(ARTICLE_FREE_ORDER).toString()));
        }
        articlePO.setArticleId(Long.valueOf(map.get(ARTICLE_ID).toString()));
        articlePO.setArticleTitle((String) map.get("articleTitle"));
        articleMapper.updateByPrimaryKey(articlePO);

        // false selects the update-then-insert path for the model-field row.
        saveMdiyContentModeField(map,articlePO,columnPO,false);
    }

    /**
     * Each entry needs both articleId and articleColumnId. The column is looked up once per entry
     * to build that article's file key, for example prefix + "news/42.html".
     */
    @Override
    @Transactional
    public void deleteArticles(List<ArticleBO> articleBOList) throws IOException {
        List<Long> articleIds = new ArrayList<Long>();
        List<String> osskeys = new ArrayList<String>();
        for(ArticleBO articleBO: articleBOList){
            articleIds.add(articleBO.getArticleId());
            ColumnPO columnPO = columnMapper.selectByPrimaryKey(articleBO.getArticleColumnId());
            String ossKey = KeyUtil.getArticleKeyPrefix()+columnPO.getColumnCode()+"/"+articleBO.getArticleId()+".html";
            osskeys.add(ossKey);
        }
        // Rows are deleted in one batch, then the relation rows and the stored files for the same
        // ids.
        articleMapper.deleteByPrimaryKeys(articleIds);
        //删除关联表记录
        cmsRelCustomizeMapper.deleteByArticleIds(articleIds);
        resourceService.deleteFiles(osskeys);
    }

    @Override
    public List<ArticlePO> queryListByColumnId(long columnId) {
        return articleMapper.queryListByColumnId(columnId);
    }


    /**
     * Writes an article's extra model fields into the table of the column's content model. The row
     * is keyed by article_id, and nothing happens when the column has no model (cmId null or not
     * above 0). A field that is absent or empty is stored as null, so on update it clears the
     * column. When isInsert is true the row is always inserted. Otherwise it is updated, and it is
     * inserted only if the update matched no row.
     */
    private void saveMdiyContentModeField(Map<String, Object> map, ArticlePO articlePO, ColumnPO columnPO, Boolean isInsert) throws BusinessException {
        // Columns without a content model have no extra table, so no model fields are read or
        // written.
        if(columnPO.getColumnCmId() != null && columnPO.getColumnCmId() > 0){
            // Maps a model field name to the value to write; on insert it also carries article_id.
            Map mapParams = new HashMap();
            List<MdiyContentModeFieldPO> mdiyContentModeFieldPOList = mdiyContentModeFieldMapper.getListByCmId(columnPO.getColumnCmId());
            for(MdiyContentModeFieldPO field:mdiyContentModeFieldPOList){
                Object value = map.get(field.getFieldFieldName());
                // ObjectUtils.isEmpty also counts "", empty collections and empty arrays, so any
                // of these is stored as null.
                if(ObjectUtils.isEmpty(value)) {
                    mapParams.put(field.getFieldFieldName(),null);
                    continue;
                }
                //xss验证
                if(value instanceof String){
                    AbstractXssCheckUtil.checkArticleParam(xssProperties, field.getFieldType(), (String)value);
                }

                // A checkbox value is cast to a list and each item is followed by a comma; for
                // example ["a","b"] is stored as "a,b,".
                if (field.getFieldType() == ContentModelFieldEnum.CHECKBOX.toInt()){
                    List<String> stringList = (List)value;
                    if(stringList.size() > 0){
                        StringBuffer sb = new StringBuffer();
                        for (String s : stringList) {
                            sb.append(s + ",");
                        }
                        mapParams.put(field.getFieldFieldName(), sb.toString());
                    }else {
                        mapParams.put(field.getFieldFieldName(),null);

                    }
                    continue;
                }

                // Double quotes in HTML are turned into single quotes; for example <a href="x"> is
                // stored as <a href='x'>.
                if (field.getFieldType() == ContentModelFieldEnum.HTML.toInt()) {
                    if(StringUtils.isEmpty(value)) {
                        mapParams.put(field.getFieldFieldName(),null);
                    } else {
                        String htmlcontent = (String) value;
                        htmlcontent = htmlcontent.replace("\"","'");
                        mapParams.put(field.getFieldFieldName(), htmlcontent);
                    }
                    continue;
                }

                if(field.getFieldType() == ContentModelFieldEnum.IMAGE.toInt() ||
                        field.getFieldType() == ContentModelFieldEnum.VIDEO.toInt() ||
                        field.getFieldType() == ContentModelFieldEnum.ATTACH.toInt()) {
                    // Media fields hold several paths separated by '|'. An entry containing
                    // "upload/cms" is cut down to the text after its last '/', any other entry is
                    // kept whole. For example, "a/upload/cms/x.png|y.mp4" is stored as "x.png|y.mp4".
                    String[] paths = value.toString().trim().split("\\|");
                    // storedPaths starts as null so the first entry gets no leading '|'.
                    String storedPaths=null;
                    for( int i= 0 ; i< paths.length ; i ++){
                        String path = paths[i];
                        if(path.contains("upload/cms")){
                            String  fileName = path.substring(paths[i].lastIndexOf("/")+1);
                            if(storedPaths == null){
                                storedPaths = fileName;
                            }else{
                                storedPaths = storedPaths+"|"+fileName;
                            }
                        }else{
                            storedPaths = storedPaths == null ? path : storedPaths + "|" + path;
                        }
                    }
                    mapParams.put(field.getFieldFieldName(),storedPaths);
                    continue;
                }

                // Every other field type is stored exactly as received.
                mapParams.put(field.getFieldFieldName(),value);
            }

            // The model record supplies the name of the table that the row goes into.
            MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(columnPO.getColumnCmId());
            if(isInsert){
                // article_id is added only for insert; on update it goes into the where clause
                // instead.
                mapParams.put(ARTICLE_ID_UNDERSCORE,articlePO.getArticleId());
                mdiyContentModeFieldMapper.insertBySQL(mdiyContentModelPO.getCmTableName(), mapParams);
            }else{
                //对于商品表的内容，要移除null值
                if (COMMODITY_SEARCH_MODEL.equals(mdiyContentModelPO.getCmTableName())) {
                    // removeIf on the values view removes the whole entry from mapParams, so those
                    // columns are left out of the update.
                    mapParams.values().removeIf(Objects::isNull);

                }
                // There is nothing to update when the model has no fields, or none of them is set.
                if (CollectionUtils.isEmpty(mapParams)) {
                    return ;
                }
                // The where clause limits the update to this article's row.
                Map wheres = new HashMap(16);
                wheres.put(ARTICLE_ID_UNDERSCORE,articlePO.getArticleId());
                // result is the number of rows the update matched, so 0 means this article has no
                // row yet.
                int result = mdiyContentModeFieldMapper.updateBySQL(mdiyContentModelPO.getCmTableName(), mapParams, wheres);
                // 没有更新到记录时改为插入
                if (result < 1) {
                	// The key is added so that the inserted row is linked to the article.
                	mapParams.put(ARTICLE_ID_UNDERSCORE,articlePO.getArticleId());
                	mdiyContentModeFieldMapper.insertBySQL(mdiyContentModelPO.getCmTableName(), mapParams);
                }
            }
        }

    }

    @Override
    @Transactional
    public void deleteModelField(ColumnPO column) {
        // Removes the model-table row of every article in the column, one delete per article. The
        // column's cmId has to name an existing model, because the table name is read from it.
        List<ArticlePO> articleList = articleMapper.queryListByColumnId(column.getColumnId());
        MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(column.getColumnCmId());
        Map mapParams = new HashMap();
        for (ArticlePO article : articleList) {
            // The one map is reused, and each put replaces article_id, so each delete targets only
            // the current article.
            mapParams.put(ARTICLE_ID_UNDERSCORE,article.getArticleId());
            mdiyContentModeFieldMapper.deleteBySQL(mdiyContentModelPO.getCmTableName(), mapParams);
        }
    }

    @Override
    public ArticleBO findByArticleId(ArticleBO articleBO) {
        // Loads the article, copies it into a new BO and attaches its column record.
        ArticlePO articlePO = articleMapper.selectByPrimaryKey(articleBO.getArticleId());
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
        ArticleBO resultBO = new ArticleBO();
        BeanUtils.copyProperties(articlePO,resultBO);
        resultBO.setColumn(columnPO);
        return resultBO;
    }

    @Override
    public ArticlePO queryOneByColumnId(Long columnId) {
        return articleMapper.queryOneByColumnId(columnId);
    }

    @Override
    public ArticlePO getPrevious(Long articleId, Long columnId) {
        // getPrevious and getNext share one mapper query within the column; false asks for the
        // previous article and true for the next.
        return 	articleMapper.getNextOrPrevious(articleId, false, columnId);
    }

    @Override
    public ArticlePO getNext(Long articleId, Long columnId) {
        return 	articleMapper.getNextOrPrevious(articleId, true, columnId);
    }

    @Override
    public int count(long[] basicCategoryId, ArticlePO article) {
        return articleMapper.count(basicCategoryId, article);
    }

    @Override
    public int getCountByColumnId(long[] basicCategoryIds) {
        // A null or empty id array returns 0 without querying.
        if(basicCategoryIds == null ||basicCategoryIds.length==0) {
            return 0;
        }
        return articleMapper.getCountByColumnId(basicCategoryIds);
    }

    @Override
    public List<ArticlePO> query(long[] basicCategoryIds, String orderBy, boolean order, ArticlePO article, List<String> columnIds) {
        return articleMapper.query(basicCategoryIds, orderBy, order, article, columnIds);
    }

    @Override
    public void delArticleByColumnCode(String code) throws Exception {
        ColumnPO columnPO = columnMapper.queryColumnByCode(code);
        if(columnPO == null){
            throw new BusinessException(COLUMN_NOT_EXIST);
        }
        // The article list is read before the delete so that file keys can still be built for the
        // removed articles.
        List<ArticlePO> articlePOList = articleMapper.queryListByColumnId(columnPO.getColumnId());
        articleMapper.deleteByColumnId(columnPO.getColumnId());
        cmsRelCustomizeMapper.deleteByColumnId(columnPO.getColumnId());
        List<String> ossKeyList = articlePOList.stream().map(po -> {
            return KeyUtil.getArticleKeyPrefix()+columnPO.getColumnCode()+"/"+po.getArticleId()+".html";
        }).collect(Collectors.toList());
        // The file service is called only when the column had at least one article.
        if(ossKeyList.size() > 0){
            resourceService.deleteFiles(ossKeyList);
        }
        // Pages are regenerated for the parent of the emptied column, first the column pages and
        // then the article pages.
        generaterComponent.generateColumn(columnPO.getColumnParentId());
        generaterComponent.generateArticle(columnPO.getColumnParentId());
    }

    @Override
    @Transactional
    public ResultData<Object> addMultiArticleForApi(JSONArray array) throws Exception {
        // Elements are processed in order, and validation happens per element, so an error in the
        // third element comes after the first two have been inserted.
        ResultData<Object> resultData = new ResultData<>(true);
        List<String> articleIds = new LinkedList<>();
        Map<String,ColumnPO> columns = new HashMap<>();
        for(int i =0; i < array.length(); i++){
            String jsonParams = array.get(i).toString();
            // Each element is parsed with fastjson. The whole map is later passed to
            // saveMdiyContentModeField, so model fields sit at the top level of each object under
            // their field names.
            Map params = (Map) JSON.parse(jsonParams);
            String articleTitle = (String) params.get("basicTitle");
            String columnCode = (String)params.get("columnCode");
            if(StringUtils.isEmpty(articleTitle)){
                throw new BusinessException("标题不能为空");
            }
            if(StringUtils.isEmpty(columnCode)){
                throw new BusinessException("栏目编码不能为空");
            }
            // Columns are cached by code, so each code is queried at most once per call; every
            // column found is also used below for regeneration.
            ColumnPO columnPO = columns.get(columnCode);
            if(columnPO == null){
                columnPO = columnMapper.queryColumnByCode(columnCode);
                if(columnPO == null){
                    throw new BusinessException("栏目编码不存在");
                }
                columns.put(columnCode,columnPO);
            }
            ArticlePO articlePO = new ArticlePO();
            articlePO.setArticleTitle(articleTitle);
            // Free order is set to 0, and the title is taken from basicTitle.
            articlePO.setArticleFreeOrder(0);
            articlePO.setArticleColumnId(columnPO.getColumnId());
            articleMapper.insert(articlePO);
            articleIds.add(articlePO.getArticleId().toString());
            saveMdiyContentModeField(params,articlePO,columnPO,true);
        }
        // The data is the list of new article ids as strings, in input order.
        resultData.setData(articleIds);

        // Collects distinct parent ids so that each parent is regenerated once; for example, three
        // columns under parent 5 lead to a single generateColumn(5) and a single
        // generateArticle(5).
        Map<Long,Long> parentColumns = new HashMap<>();
        columns.forEach((k,v) -> {
            if(parentColumns.get(v.getColumnParentId()) == null){
                parentColumns.put(v.getColumnParentId(),v.getColumnParentId());
            }
        });

        for(Long value: parentColumns.values()){
            // Column pages are generated before article pages for each parent.
            generaterComponent.generateColumn(value);
            generaterComponent.generateArticle(value);
        }
        return resultData;
    }

    @Override
    public ResultData<Object> searchArticleForApi(ResultData result, ColumnApiBO columnApiBO) throws Exception {
        // Looks up the column by code, then its model fields and table, and queries that table for
        // every model field. Without a column or a model it returns a new result carrying only a
        // message.
        String columnCode = columnApiBO.getCode();
        ColumnPO column = columnMapper.queryColumnByCode(columnCode);
        if (column != null) {
            Long fieldCmid = column.getColumnCmId();
            List<MdiyContentModeFieldPO> listField = mdiyContentModeFieldMapper.getListByCmId(fieldCmid);
            MdiyContentModelPO contentModel = mdiyContentModelMapper.selectByPrimaryKey(fieldCmid);
            if (contentModel != null) {
                List<String> listFieldName = new ArrayList<>();
                for(int i=0 ;i< listField.size() ; i ++) {
                    MdiyContentModeFieldPO field = listField.get(i);
                    listFieldName.add(field.getFieldFieldName());
                }

                Map whereMap = new HashMap();
                if(columnApiBO.getConditionList() != null && columnApiBO.getConditionList().size()>0){
                    List<String> unknownColumns = new ArrayList<>();
                    columnApiBO.getConditionList().forEach(condition ->{
                        String conditionColumn = condition.getColumnName();
                        // A condition is accepted only if its name is a model field or article_id.
                        // Any other name, including null, rejects the whole request, so only known
                        // column names reach the query.
                        if (conditionColumn != null
                                && (listFieldName.contains(conditionColumn) || ARTICLE_ID_UNDERSCORE.equals(conditionColumn))) {
                            whereMap.put(conditionColumn,condition.getColumnValue());
                        } else {
                            unknownColumns.add(conditionColumn);
                        }
                    });
                    if (!unknownColumns.isEmpty()) {
                        throw new BusinessException("查询字段不存在");
                    }
                }
                // Condition values are passed through whereMap alongside the accepted names.
                List fieldLists = mdiyContentModeFieldMapper.queryBySQL(contentModel.getCmTableName(),listFieldName,whereMap,null,null,null);
                // The rows are placed on the caller's result object, and that same object is
                // returned.
                result.setData(fieldLists);
                return  result;
            }
        }
        return new ResultData<>(true,"无相关信息");
    }

    @Override
    public void batchDelArticleByIdForApi(com.alibaba.fastjson.JSONArray array) throws Exception {
        for(int i =0; i < array.size(); i++){
            // Ids are converted through toString, so both numbers and numeric strings are
            // accepted; each id is handled completely before the next one.
            Long articleId = Long.valueOf(array.get(i).toString());
            // 1.删除文章之前先删除该文章所属栏目的模块字段
            ArticlePO articlePO = articleMapper.selectByPrimaryKey(articleId);
            ColumnPO columnPO = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
            if(columnPO.getColumnCmId() != null && columnPO.getColumnCmId() > 0){
                MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(columnPO.getColumnCmId());
                Map wheres = new HashMap();
                wheres.put(ARTICLE_ID_UNDERSCORE,articleId);
                mdiyContentModeFieldMapper.deleteBySQL(mdiyContentModelPO.getCmTableName(),wheres);
            }

            articleMapper.deleteByPrimaryKey(articleId);
            cmsRelCustomizeMapper.deleteByArticleIds(Collections.singletonList(articleId));
            // Regeneration uses the article's own column id, here once per deleted article.
            generaterComponent.generateColumn(columnPO.getColumnId());
        }
    }

    @Override
    @Transactional
    public void updateArticleForApi(Map maps) throws BusinessException {
        // Replaces rather than updates the model row: the old row is deleted and a new one is
        // inserted from the map. Only the title changes on the base row, taken from basicTitle.
        Long articleId = Long.valueOf(maps.get(ARTICLE_ID).toString());
        String basicTitle = (String)maps.get("basicTitle");

        ArticlePO articlePO = selectByPrimaryKey(articleId);
        ColumnPO columnPO = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
        if(columnPO == null){
            throw new BusinessException(COLUMN_NOT_EXIST);
        }

        articlePO.setArticleTitle(basicTitle);


        // 1.先删除该文章所属栏目的模块字段
        ColumnPO columnPO_old = columnMapper.selectByPrimaryKey(articlePO.getArticleColumnId());
         if(columnPO_old.getColumnCmId() != null && columnPO_old.getColumnCmId() > 0){
             MdiyContentModelPO mdiyContentModelPO_old = mdiyContentModelMapper.selectByPrimaryKey(columnPO_old.getColumnCmId());
             Map wheres = new HashMap();
             wheres.put(ARTICLE_ID_UNDERSCORE,articleId);
             mdiyContentModeFieldMapper.deleteBySQL(mdiyContentModelPO_old.getCmTableName(),wheres);
         }

        // The base row is written between deleting the old model row and inserting the new one.
        articleMapper.updateByPrimaryKey(articlePO);


        //2.重新保存模块字段
        if(columnPO.getColumnCmId() != null && columnPO.getColumnCmId() > 0){
            Map mapParams = new HashMap();
            List<MdiyContentModeFieldPO> mdiyContentModeFieldPOList = mdiyContentModeFieldMapper.getListByCmId(columnPO.getColumnCmId());
            // Unlike saveMdiyContentModeField, empty values are not skipped first, so each of the
            // three independent type checks handles null itself; the last check covers every type
            // except HTML and CHECKBOX.
            for(MdiyContentModeFieldPO field:mdiyContentModeFieldPOList){
                // A checkbox value is a list; the others are strings. A null value stands for an
                // absent field.
                Object value = maps.get(field.getFieldFieldName());
                //xss验证
                if (value instanceof String) {
                    AbstractXssCheckUtil.checkArticleParam(xssProperties, field.getFieldType(), (String) value);
                }

                if (field.getFieldType() == ContentModelFieldEnum.CHECKBOX.toInt()){
                    List checkedValues = (List) value;
                    // A null list is stored as null, while an empty list gives "".
                    if(checkedValues != null){
                        StringBuffer sb = new StringBuffer();
                        for(int j=0;j<checkedValues.size();j++){
                            sb.append(checkedValues.get(j)+",");
                        }
                        mapParams.put(field.getFieldFieldName(),sb.toString());
                    }else {
                        mapParams.put(field.getFieldFieldName(),null);

                    }
                }

                if (field.getFieldType() == ContentModelFieldEnum.HTML.toInt()) {
                    if(StringUtils.isEmpty(maps.get(field.getFieldFieldName()))) {
                        mapParams.put(field.getFieldFieldName(),null);
                    } else {
                        String htmlcontent = (String) maps.get(field.getFieldFieldName());
                        htmlcontent = htmlcontent.replace("\"","'");
                        mapParams.put(field.getFieldFieldName(), htmlcontent);
                    }
                }

                if(field.getFieldType() != ContentModelFieldEnum.HTML.toInt() &&
                        field.getFieldType() != ContentModelFieldEnum.CHECKBOX.toInt()){
                    // The value is cast to String, and null or "" is stored as null.
                    if(StringUtils.isEmpty((String)maps.get(field.getFieldFieldName()))) {
                        mapParams.put(field.getFieldFieldName(),null);
                    } else {
                        mapParams.put(field.getFieldFieldName(), maps.get(field.getFieldFieldName()));
                    }
                }
            }

            MdiyContentModelPO mdiyContentModelPO = mdiyContentModelMapper.selectByPrimaryKey(columnPO.getColumnCmId());

            // The row is always inserted with article_id, so it takes the place of the row deleted
            // earlier.
            mapParams.put(ARTICLE_ID_UNDERSCORE,articlePO.getArticleId());
            mdiyContentModeFieldMapper.insertBySQL(mdiyContentModelPO.getCmTableName(), mapParams);
        }

    }
}
