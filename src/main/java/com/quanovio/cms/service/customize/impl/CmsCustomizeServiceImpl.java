/*
 * Keeps a relation table that links a column, an article and an external object ID in step with an
 * external SKU service reached over HTTP. addRelInfo and updateRelInfo validate a request, then
 * insert or update a relation row. queryDetail forwards one SKU lookup to a configured detail URL.
 * customizeSync reads every relation row and sends rows whose attrValue1 is "999" to the
 * old-system list URL. Each batch passes through dealSynData, which rewrites the articles of
 * returned SKUs and deletes articles whose SKU was not returned. staticColumn then drops relations
 * of columns that no longer exist and regenerates static pages for the remaining columns and their
 * direct parents.
 */
package com.quanovio.cms.service.customize.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanovio.cms.config.compent.GeneraterComponent;
import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.constant.CustomConstant;
import com.quanovio.cms.mapper.CmsRelCustomizeMapper;
import com.quanovio.cms.mapper.ColumnMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.ArticleBO;
import com.quanovio.cms.model.bo.CmsCustomizeReqBO;
import com.quanovio.cms.model.bo.customize.CmsCustomizeDataBO;
import com.quanovio.cms.model.bo.customize.CmsCustomizeReqDataBO;
import com.quanovio.cms.model.po.CmsRelCustomizePO;
import com.quanovio.cms.model.po.ColumnPO;
import com.quanovio.cms.service.article.ArticleService;
import com.quanovio.cms.service.customize.CmsCustomizeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service("commodityCustomizeService")
public class CmsCustomizeServiceImpl implements CmsCustomizeService {

    private static Logger log = LoggerFactory.getLogger(CmsCustomizeServiceImpl.class);
    private static final String ERROR_MESSAGE = "供应商ID不能为空";

    /**
     * Field-injected, unlike the constructor-injected collaborators below; staticColumn is the
     * only caller, using it to regenerate column pages.
     */
    @Resource
    GeneraterComponent generaterComponent;

    /**
     * 获取自定义内容最新的数据url
     */
    @Value("${customize.data.list.url:none}")
    private String queryDataListUrl;

    /**
     * 获取自定义内容单条的数据url
     */
    @Value("${customize.data.detail.url:none}")
    private String queryDataDetailUrl;

    /**
     * 旧系统获取sku信息列表url
     */
    @Value("${customize.data.list.old.url:none}")
    private String oldQueryDataListUrl;

    /**
     * 旧的获取数据单条url
     */
    @Value("${customize.data.detail.old.url:none}")
    private String oldQueryDataDetailUrl;

    private CmsRelCustomizeMapper cmsRelCustomizeMapper;

    private ColumnMapper columnMapper;

    private ArticleService articleService;

    public CmsCustomizeServiceImpl(CmsRelCustomizeMapper cmsRelCustomizeMapper,
                                   ArticleService articleService,
                                   ColumnMapper columnMapper) {
        this.cmsRelCustomizeMapper = cmsRelCustomizeMapper;
        this.articleService = articleService;
        this.columnMapper = columnMapper;
    }

    /**
     * Checks the four required IDs in a fixed order and returns the first failure as a result,
     * without throwing. Only after that does it copy the request onto a new row and insert it.
     */
    @Override
    @Transactional
    public ResultData addRelInfo(CmsCustomizeReqBO reqBO) {

        if (StringUtils.isEmpty(reqBO.getColumnId())) {
            return new ResultData(false, "栏目ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getObjId())) {
            return new ResultData(false, "对象ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getArticleId())) {
            return new ResultData(false, "文章ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getColumnCmId())) {
            return new ResultData(false, "内容模型ID不能为空");
        }

        // attrValue2 is required only when attrValue1 is exactly "999"; an empty or different
        // attrValue1 skips the check. customizeSync later parses attrValue2 of such rows with
        // Long.valueOf, so a non-numeric value passes here but fails during sync.
        if (!StringUtils.isEmpty(reqBO.getAttrValue1())) {
            if ("999".equals(reqBO.getAttrValue1())) {
                if (StringUtils.isEmpty(reqBO.getAttrValue2())) {
                    return new ResultData(false, ERROR_MESSAGE);
                }
            }
        }

        CmsRelCustomizePO customizePO = new CmsRelCustomizePO();
        // copyProperties matches properties by name and compatible type, so row fields with no
        // counterpart in the request stay unset.
        BeanUtils.copyProperties(reqBO, customizePO);

        cmsRelCustomizeMapper.insert(customizePO);
        return new ResultData(true);
    }

    /**
     * Runs the same validation as addRelInfo, but writes through updateBy instead of insert.
     */
    @Override
    public ResultData updateRelInfo(CmsCustomizeReqBO reqBO) {

        if (StringUtils.isEmpty(reqBO.getColumnId())) {
            return new ResultData(false, "栏目ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getObjId())) {
            return new ResultData(false, "对象ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getArticleId())) {
            return new ResultData(false, "文章ID不能为空");
        }

        if (StringUtils.isEmpty(reqBO.getColumnCmId())) {
            return new ResultData(false, "内容模型ID不能为空");
        }

        //属性值1为999时，供应商ID不能为空
        if (!StringUtils.isEmpty(reqBO.getAttrValue1())) {
            if ("999".equals(reqBO.getAttrValue1())) {
                if (StringUtils.isEmpty(reqBO.getAttrValue2())) {
                    return new ResultData(false, ERROR_MESSAGE);
                }
            }
        }

        // The condition object carries only articleId, so the other IDs in the request are written
        // as values, not used to select the row.
        CmsRelCustomizePO condition = new CmsRelCustomizePO();
        condition.setArticleId(reqBO.getArticleId());

        CmsRelCustomizePO customizePO = new CmsRelCustomizePO();
        BeanUtils.copyProperties(reqBO, customizePO);

        cmsRelCustomizeMapper.updateBy(customizePO, condition);
        return new ResultData(true);
    }

    @Override
    public ResultData queryDetail(CmsCustomizeReqBO reqBO) {

        // Every URL property defaults to the literal "none", and matching it returns a success
        // result with a notice instead of posting anywhere.
        if ("none".equals(queryDataDetailUrl)) {
            log.info("=========未配置数据获取地址");
            return new ResultData(true, "未配置数据获取地址");
        }

        if (log.isDebugEnabled()) {
            log.debug("入参：{}", JSON.toJSONString(reqBO));
        }

        if (StringUtils.isEmpty(reqBO.getSkuId())) {
            return new ResultData(false, "skuId不能为空");
        }
        //调用接口获取信息
        String url = queryDataDetailUrl;

        //数据来源为999时，获取旧商品信息
        if (!StringUtils.isEmpty(reqBO.getDataSource()) && "999".equals(reqBO.getDataSource())) {
            // A dataSource of "999" switches to the old detail URL and also requires supplierId.
            // The old URL is checked for "none" only on this path, after the new URL has already
            // been required at the top.
            if (StringUtils.isEmpty(reqBO.getSupplierId())) {
                return new ResultData(false, "供应商ID不能为空");
            }
            if ("none".equals(oldQueryDataDetailUrl)) {
                log.info("=========未配置数据获取地址");
                return new ResultData(true, "未配置数据获取地址");
            }
            url = oldQueryDataDetailUrl;
        }

        // The whole request object is serialized as the body, so every non-null property is sent,
        // not just skuId.
        String reqJson = JSON.toJSONString(reqBO);

        log.info("请求地址：{}，入参：{}", url, reqJson);
        String result = HttpUtil.post(url, reqJson);
        //将返回结果中的空格替换为逗号
        result = result.replace(" ", ",");

        // The replace above ran on the raw response text, so a space inside any string value also
        // changes, e.g. "Red Pen" arrives as "Red,Pen".
        log.info("得到的出参：{}", result);

        JSONObject resultJson = JSON.parseObject(result);

        // Success needs code to be the JSON string "0"; a numeric 0 parses to an Integer and fails
        // this equals check.
        if (!"0".equals(resultJson.get("code"))) {
            return new ResultData(false, resultJson.getString("message"));
        }

        JSONObject data = JSON.parseObject(resultJson.getString("data"));

        ResultData retBO = new ResultData(true);
        retBO.setData(data);

        return retBO;
    }


    /**
     * 1. 查询当前关联关系表的数据（不区分栏目）
     * 2. 查询本次涉及到的栏目列表
     * 2. 批量调用外部接口，刷新外部数据
     * 3. 同步本地的文章标题，以及扩展值
     * 4. 将关联关系表中的文章ID，保留在本次结果集和删除无用的文章ID以及关联关系
     * 5. 对本次涉及到的栏目列表进行栏目静态化
     * 6. 对栏目列表的父栏目，进行二次栏目静态化
     */
    @Override
    @Transactional
    public ResultData customizeSync(CmsCustomizeReqBO reqBO) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("开始同步商品信息");
        }

        if ("none".equals(queryDataListUrl)) {
            log.info("同步结束，未配置数据获取地址");
            return new ResultData(true, "同步结束，未配置数据获取地址");
        }

        //获取当前关系所有的数据（不区分栏目）
        List<CmsRelCustomizePO> relCustomizePOS = cmsRelCustomizeMapper.getListByColumnIds(null);

        //获取所有的栏目ID
        List<Long> allColumnIds = relCustomizePOS.stream().map(item ->
                item.getColumnId()).distinct().collect(Collectors.toList());

        // allColumnIds was built from the same list above, so an empty relation table returns here
        // before any HTTP call or page generation.
        if (CollectionUtils.isEmpty(relCustomizePOS)) {
            log.info("同步结束，关系表无数据");
            return new ResultData(true, "同步结束，关系表无数据");
        }

        //过滤出老系统的sku
        if (!"none".equals(oldQueryDataListUrl)) {
            // When the old list URL is "none", this block is skipped and rows marked "999" stay in
            // the list, so they are sent to the new list URL with the rest.
            List<CmsRelCustomizePO> oldSysDataBO = relCustomizePOS.stream().filter(item ->
                    "999".equals(item.getAttrValue1())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(oldSysDataBO)) {
                JSONObject reqJson = new JSONObject();
                reqJson.put("pageNo", 1);
                // pageSize is one more than the number of requested SKUs, e.g. 5 rows give
                // pageSize 6, so the first page can hold every requested SKU.
                reqJson.put("pageSize", oldSysDataBO.size() + 1);
                List<CmsCustomizeReqDataBO> reqDataBOS = new ArrayList<>();
                for (CmsRelCustomizePO item : oldSysDataBO) {
                    CmsCustomizeReqDataBO dataBO = new CmsCustomizeReqDataBO();
                    dataBO.setSkuId(item.getObjId());
                    // Long.valueOf throws NumberFormatException when attrValue2 is empty or not
                    // numeric, which ends the whole sync.
                    dataBO.setSupplierId(Long.valueOf(item.getAttrValue2()));
                    reqDataBOS.add(dataBO);
                }
                reqJson.put("skuIds", reqDataBOS);
                dealSynData(oldQueryDataListUrl,
                        CustomConstant.OLD_SYS_UCC_SKU_STATUS_VALID,
                        oldSysDataBO, reqJson);
            }
            // Runs whether or not any old-system rows were found, leaving only rows for the new
            // list URL in the list.
            relCustomizePOS.removeAll(oldSysDataBO);
        }

        // Even when every row went to the old system, pages are still regenerated for all columns
        // collected at the start.
        if (CollectionUtils.isEmpty(relCustomizePOS)) {
            log.info("没有数据需要从商品同步");
            staticColumn(allColumnIds);
            return new ResultData(true);
        }

        JSONObject reqJson = new JSONObject();
        reqJson.put("pageNo", 1);
        reqJson.put("commodityType", 1);

        // objIds are not deduplicated, and the same list is sent under both skuIds and
        // exportSkuIds.
        List<Long> objIds = relCustomizePOS.stream().map(item ->
                item.getObjId()).collect(Collectors.toList());

        reqJson.put("pageSize", objIds.size() + 1);
        reqJson.put("skuIds", objIds);
        reqJson.put("exportSkuIds", objIds);

        // dealSynData throws BusinessException on a non-"0" reply, which leaves this method before
        // staticColumn runs.
        dealSynData(queryDataListUrl, CustomConstant.UCC_SKU_STATUS_VALID,
                relCustomizePOS, reqJson);


        // allColumnIds covers columns of both batches; staticColumn removes entries from this list
        // as it works.
        staticColumn(allColumnIds); //静态化调用

        log.info("栏目静态化结束");

        return new ResultData(true);
    }

    /**
     * Posts reqJson to url, maps the returned rows by skuId and splits the given relation rows
     * into two groups. Rows whose objId came back have their articles updated; every other row has
     * its article deleted. validFlag is passed in but not read.
     */
    private void dealSynData(String url, Integer validFlag,
                             List<CmsRelCustomizePO> relCustomizePOS,
                             JSONObject reqJson) throws Exception {
        log.info("获取数据地址：{}，入参：{}", url, reqJson.toJSONString());

        String result = HttpUtil.post(url, reqJson.toJSONString());
        if (log.isDebugEnabled()) {
            log.debug("获取到的接口出参：{}", result);
        }
        JSONObject resultJson = JSON.parseObject(result);

        if (!"0".equals(resultJson.get("code"))) {
            throw new BusinessException("调用接口查询信息失败：" + resultJson.getString("message"));
        }

        JSONObject resultData = JSON.parseObject(resultJson.getString("data"));

        // Each entry of data.rows becomes a CmsCustomizeDataBO, whose skuId is what gets matched
        // against relation objIds.
        List<CmsCustomizeDataBO> dataBOS = JSON.parseArray(
                resultData.getString("rows"), CmsCustomizeDataBO.class);

        log.info("获取到的数据列表为：{}", JSON.toJSONString(dataBOS));

        // toMap throws IllegalStateException if two returned rows share a skuId.
        Map<Long, CmsCustomizeDataBO> validDataBOMap = dataBOS.stream()
                .collect(Collectors.toMap(CmsCustomizeDataBO::getSkuId, item -> item));

        List<Long> validSkuIds = new ArrayList<>();
        validSkuIds.addAll(validDataBOMap.keySet());
        // Every relation row whose objId is among the returned skuIds counts as valid, including
        // several rows that share one objId.
        List<CmsRelCustomizePO> validRelPOList = relCustomizePOS.stream()
                .filter(item -> validSkuIds.contains(item.getObjId()))
                .collect(Collectors.toList());

        updateArticle(validRelPOList, validDataBOMap);
        // The invalid rows are those not in the valid list, found through the rows' equals; a SKU
        // missing from the reply therefore leads to deletion.
        List<CmsRelCustomizePO> invalidRelPOList = relCustomizePOS.stream()
                .filter(item -> !validRelPOList.contains(item))
                .collect(Collectors.toList());

        deleteArticle(invalidRelPOList);
    }


    /**
     * 对栏目列表进行静态化
     */
    private void staticColumn(List<Long> allColumnIds) throws Exception {
        // Takes the collected column IDs, which may repeat, and regenerates pages in two passes:
        // the found columns first, then their direct parents.
        log.info("开始静态化栏目：{}", JSON.toJSONString(allColumnIds));

        //通过当前栏目ID查询栏目信息，删除栏目ID查询不到的关系
        List<ColumnPO> columnPOS = columnMapper.queryColumnByColumnIds(allColumnIds);

        // If none of the IDs resolve to a column, all relations for those IDs are deleted and no
        // page is generated.
        if (CollectionUtils.isEmpty(columnPOS)) {
            log.info("根据栏目ID列表：{}，未查询到对应栏目信息", allColumnIds);
            cmsRelCustomizeMapper.deleteByColumnIds(allColumnIds);
            return;
        }

        List<Long> validColumnId = columnPOS.stream().map(item -> item.getColumnId())
                .collect(Collectors.toList());
        // After removeAll, allColumnIds holds only unknown IDs, e.g. [1,2,3] with columns 1 and 3
        // found leaves [2], whose relations are then deleted.
        allColumnIds.removeAll(validColumnId);

        if (!CollectionUtils.isEmpty(allColumnIds)) {
            log.info("清理无效的栏目ID列表: {}", allColumnIds);
            cmsRelCustomizeMapper.deleteByColumnIds(allColumnIds);
        }

        //静态化
        List<Long> parentColumnId = new ArrayList<>();
        // A parent ID is collected for every found column, including columns skipped below for
        // lacking a list URL.
        for (ColumnPO columnPO : columnPOS) {
            parentColumnId.add(columnPO.getColumnParentId());
            //只对设置了列表url的栏目进行静态化
            if (StringUtils.isEmpty(columnPO.getColumnListUrl())) {
                continue;
            }
            // The generation result is only logged at debug level; a failed result does not stop
            // the loop.
            ResultData resultData = generaterComponent.generateColumn(columnPO.getColumnId());
            if (log.isDebugEnabled()) {
                log.debug("栏目静态化结果：{}", JSON.toJSONString(resultData));
            }
        }

        if (CollectionUtils.isEmpty(parentColumnId)) {
            return;
        }

        //获取父栏目信息，需要静态化列表
        List<ColumnPO> parentColumnPOs = columnMapper.queryColumnByColumnIds(parentColumnId);
        // Parents are regenerated after all child columns and only one level up; grandparents are
        // not visited.
        if (CollectionUtils.isEmpty(parentColumnPOs)) {
            return;
        }
        //静态化
        for (ColumnPO columnPO : parentColumnPOs) {
            log.info("开始静态化父级栏目");
            //只对设置了列表url的栏目进行静态化
            if (StringUtils.isEmpty(columnPO.getColumnListUrl())) {
                continue;
            }
            ResultData resultData = generaterComponent.generateColumn(columnPO.getColumnId());
            if (log.isDebugEnabled()) {
                log.debug("父级栏目静态化结果：{}", JSON.toJSONString(resultData));
            }
        }
    }

    /**
     * 删除无用文章及其关联关系
     */
    private void deleteArticle(List<CmsRelCustomizePO> relCustomizePOS) throws IOException {
        // Each relation row becomes an ArticleBO holding only the article and column IDs, and the
        // whole list is handed to deleteArticles in one call.
        if (CollectionUtils.isEmpty(relCustomizePOS)) {
            return;
        }
        log.info("删除无效文章：{}", JSON.toJSONString(relCustomizePOS));

        List<ArticleBO> articleBOList = new ArrayList<>();
        relCustomizePOS.forEach(item -> {
            ArticleBO articleBO = new ArticleBO();
            articleBO.setArticleId(item.getArticleId());
            articleBO.setArticleColumnId(item.getColumnId());
            articleBOList.add(articleBO);
        });
        articleService.deleteArticles(articleBOList);
    }

    /**
     * 更新本地数据
     *
     * @param validRelPOList 关联关系表查询到的数据列表
     * @param dataBOMap      外部接口得到的商品数据列表，构造的map
     */
    private void updateArticle(List<CmsRelCustomizePO> validRelPOList,
                               Map<Long, CmsCustomizeDataBO> dataBOMap) {
        if (CollectionUtils.isEmpty(validRelPOList)) {
            return;
        }
        log.info("开始更新文章，{}", JSON.toJSONString(validRelPOList));
        CmsCustomizeDataBO dataBO;
        for (CmsRelCustomizePO po : validRelPOList) {
            // dataBO is always found here, because dealSynData kept only rows whose objId is a key
            // of this map.
            dataBO = dataBOMap.get(po.getObjId());
            // Keys mix camelCase names (articleId, articleTitle) with underscore names. The title
            // has spaces replaced by commas while caption and describe keep the raw skuName, e.g.
            // "Red Pen" gives title "Red,Pen". salePrice fills both sku_price and price.
            Map<String, Object> updateMap = new HashMap<String, Object>(16);
            updateMap.put("articleId", po.getArticleId());
            //商品名称
            updateMap.put("articleTitle", dataBO.getSkuName().replace(" ", ","));
            //skuid
            updateMap.put("sku_id", dataBO.getSkuId());
            //skuCode
            updateMap.put("sku_code", dataBO.getSkuCode());
            //供应商id
            updateMap.put("vendor_id", dataBO.getVendorId());
            //供应商名称
            updateMap.put("vendor_name", dataBO.getVendorName());
            //sku来源
            updateMap.put("sku_source", dataBO.getSkuSource());
            //市场价
            updateMap.put("market_price", dataBO.getMarketPrice());
            //sku来源
            updateMap.put("sku_source", dataBO.getSkuSource());
            //外部skuId
            updateMap.put("ext_sku_id", dataBO.getExtSkuId());
            //供应商主键id
            updateMap.put("supplier_shop_id", dataBO.getSupplierShopId());
            //sku优惠价
            updateMap.put("sku_price", dataBO.getSalePrice());
            //图片url
            updateMap.put("pic_url", dataBO.getPicUrl());
            //图片描述
            updateMap.put("caption", dataBO.getSkuName());
            //图片描述
            updateMap.put("describe", dataBO.getSkuName());
            //商品价格
            updateMap.put("price", dataBO.getSalePrice());
            //主图
            updateMap.put("picture", dataBO.getPriPicUrl());

            // One update call per relation row, with no batching.
            articleService.updateArticle(updateMap);
        }
    }
}
