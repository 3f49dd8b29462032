package com.quanovio.cms.service.article;

import com.quanovio.cms.api.bo.ColumnApiBO;
import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.bo.ColumnBO;
import com.quanovio.cms.model.po.ArticlePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.service.BaseService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 描述：文章服务类
 */
public interface ArticleService extends BaseService<ArticlePO, Long> {
    /**
     * 描述：查询定时修改资源状态的文章
     *
     * @param articleBO 文章BO
     * @return List<ArticleBO>
     */
    List<ArticleBO> queryByCron(ArticleBO articleBO);

    /**
     * 描述：模糊查询栏目连接选择的栏目
     *
     * @param name 栏目名称
     * @return List<ColumnBO>
     */
    List<ColumnBO> queryAllColumnForArticle(String name);

    /**
     * 功能描述：新增新闻
     *
     * @param map s
     * @return Long
     */
    Long saveArticle(Map<String, Object> map) throws BusinessException;

    /**
     * 描述：根据栏目ID查询文章
     *
     * @param columnId ..
     * @return ArticlePO
     */
    ArticlePO queryOneByColumnId(Long columnId);

    /**
     * 功能描述：修改文章
     *
     * @param map s
     */
    void updateArticle(Map<String, Object> map) throws BusinessException;

    /**
     * 功能描述：批量删除文章
     *
     * @param articleBOs
     */
    void deleteArticles(List<ArticleBO> articleBOs) throws IOException;

    /**
     * 依据栏目id查询文章
     *
     * @param columnId 栏目id
     * @return List<ArticlePO>
     */
    List<ArticlePO> queryListByColumnId(long columnId);

    /**
     * 上一篇文章
     *
     * @param columnId  栏目id
     * @param articleId 文章id
     * @return ArticlePO
     */
    ArticlePO getPrevious(Long columnId, Long articleId);

    /**
     * 下一篇文章
     *
     * @param columnId  栏目id
     * @param articleId 文章id
     * @return ArticlePO
     */
    ArticlePO getNext(Long columnId, Long articleId);

    /**
     * 查询文章的数量
     *
     * @param ids
     * @return
     */
    int count(long[] ids, ArticlePO articlePO);

    /**
     * 根据栏目id统计数量
     *
     * @param columnIds
     * @return
     */
    int getCountByColumnId(long[] columnIds);

    /**
     * 查询文章
     *
     * @param columnIds
     * @param orderTime
     * @param isCategory
     * @param articlePO
     * @param cardCodes
     * @return
     */
    List<ArticlePO> query(long[] columnIds, String orderTime, boolean isCategory, ArticlePO articlePO, List<String> cardCodes);

    /**
     * 根据栏目编码删除相关文章
     *
     * @param columnCode
     */
    void delArticleByColumnCode(String columnCode) throws Exception;

    /**
     * 批量添加文章信息
     *
     * @param jsonList
     * @return
     * @throws Exception
     */
    ResultData<Object> addMultiArticleForApi(JSONArray jsonList) throws Exception;

    /**
     * 查询文章列表
     *
     * @param resultData
     * @param columnApiBO
     * @return
     * @throws Exception
     */
    ResultData<Object> searchArticleForApi(ResultData resultData, ColumnApiBO columnApiBO) throws Exception;

    /**
     * 批量删除文章
     *
     * @param json
     * @throws Exception
     */
    void batchDelArticleByIdForApi(com.alibaba.fastjson.JSONArray json) throws Exception;

    /**
     * 修改文章信息
     *
     * @param params
     * @throws BusinessException
     */
    void updateArticleForApi(Map params) throws BusinessException;

    /**
     * 描述 : 删除模型字段关联的文章字段数据内容
     *
     * @param columnPO
     */
    void deleteModelField(ColumnPO columnPO);

    /**
     * 根据id查询文章信息
     *
     * @param articleBO
     * @return
     */
    ArticleBO findByArticleId(ArticleBO articleBO);
}
