/*
 * Turns a column template into a tree of field names and posts it to a configured registration
 * URL. If that URL is OFF, it does nothing. register strips the {ms:..} tags and placeholders so
 * the template parses as JSON. doParser reduces the JSON to nested maps of field names, and
 * mappingField flattens those into one name list per path, keyed Top, Top_b and so on.
 */
package com.quanovio.cms.service.mdp;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quanovio.cms.model.bo.CmsResourceRegisterDataBO;
import com.quanovio.cms.model.bo.RegisterMetadataReqBO;
import com.quanovio.cms.model.bo.RegisterMetadataRspBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service("registerMetadataService")
public class RegisterMetadataServiceImpl implements RegisterMetadataService {

    private static final Pattern BEGIN_PATTERN = Pattern.compile("\\{ms:(.*?)\\}");

    private static final Pattern END_PATTERN = Pattern.compile("\\{/ms:(.*?)\\}");

    /**
     * Every [name] or [name.property] placeholder becomes the literal 1, so it is not kept as a
     * field with children; a JSON array's brackets stay.
     */
    private static final Pattern VALUE_PATTERN = Pattern.compile("\\[(\\w+(?:\\.\\w+)*)\\]");

    /**
     * Sentinel compared with the URL property; it is also that property's default, so registration
     * stays off unless a URL is configured.
     */
    private static final String REGISTER = "OFF";

    @Value(value = "${mdp.cms.register.url:OFF}")
    private String mdpRegisterUrl;

    @Value(value = "${mdp.cms.register.moduleId:100000}")
    private Long moduleId;

    @Override
    @Async("cmsAsyncExecutor")
    public RegisterMetadataRspBO register(RegisterMetadataReqBO reqBO) {
        if (REGISTER.equals(mdpRegisterUrl)) {
            return new RegisterMetadataRspBO();
        }
        String templateContent = reqBO.getTemplateContent();

        // The opening and closing tags are dropped before parsing because they are not JSON; the
        // lazy .*? ends each match at the first closing brace.
        templateContent = BEGIN_PATTERN.matcher(templateContent).replaceAll("");
        templateContent = END_PATTERN.matcher(templateContent).replaceAll("");
        // A quoted placeholder such as "[a.b]" becomes the string "1" and is kept as a leaf; an
        // unquoted one becomes the number 1, which doParser neither keeps nor descends into.
        templateContent = VALUE_PATTERN.matcher(templateContent).replaceAll("1");

        Map<String, Object> paramMap = doParser(templateContent);

        Map<String, List<String>> fieldMapping = new HashMap<>(16);
        mappingField("Top", paramMap, fieldMapping);

        CmsResourceRegisterDataBO dataBO = new CmsResourceRegisterDataBO();
        dataBO.setModuleId(moduleId);
        // For column code news this gives service code CmsStaticNewsService and method code news.
        dataBO.setServiceCode("CmsStatic" + StrUtil.upperFirst(reqBO.getColumnCode()) + "Service");
        dataBO.setServiceName(reqBO.getColumnTitle());
        dataBO.setMethodCode(StrUtil.lowerFirst(reqBO.getColumnCode()));
        dataBO.setMethodName(reqBO.getColumnTitle());
        dataBO.setFieldMap(fieldMapping);
        dataBO.setStaticUr(reqBO.getStaticUr());

        // The response of the post is not read; both return paths hand back a new, empty response
        // object.
        HttpUtil.post(mdpRegisterUrl, JSON.toJSONString(dataBO));
        return new RegisterMetadataRspBO();
    }

    /**
     * 递归解析映射字段
     */
    private Map<String, Object> doParser(String jsonStr) {
        // Keeps a key with null for a string value, a nested map for an object, or the map of the
        // first non-empty element for an array; numbers, booleans and nulls are left out.
        JSONObject jsonObj = JSON.parseObject(jsonStr);
        Map<String, Object> paramMap = new HashMap<>(16);

        for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
            String fieldKey = entry.getKey();

            Object fieldValue = entry.getValue();
            if (fieldValue instanceof String) {
                // 处理String
                paramMap.put(fieldKey, null);
            } else if (fieldValue instanceof JSONObject) {
                // 处理JSONObject
                paramMap.put(fieldKey, doParser(fieldValue.toString()));
            } else if (fieldValue instanceof JSONArray) {
                // 处理JSONArray
                JSONArray jsonArray = JSON.parseArray(fieldValue.toString());
                // Empty elements such as {} or "" are removed so the first remaining element is a
                // real sample; if none remain, the key is not put.
                jsonArray.removeIf(item -> ObjectUtil.isEmpty(item));
                if (CollectionUtil.isNotEmpty(jsonArray)) {
                    paramMap.put(fieldKey, doParser(jsonArray.get(0).toString()));
                }
            }
        }
        return paramMap;
    }

    /**
     * Records every key of paramMap under parentField, then removes the leaves and recurses into
     * the remaining maps, joining names with an underscore. For {"a":"x","b":{"c":"y"}} this gives
     * Top=[a,b] and Top_b=[c]. The map passed in is modified.
     */
    private void mappingField(String parentField, Map<String, Object> paramMap, Map<String, List<String>> fieldMapping) {
        List<String> topField = new ArrayList<>();
        topField.addAll(paramMap.keySet());
        fieldMapping.put(parentField, topField);
        // 过滤没有下级字段的项
        paramMap.entrySet().removeIf(stringObjectEntry -> stringObjectEntry.getValue() == null);
        if (ObjectUtil.isNotEmpty(paramMap)) {
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                mappingField(parentField + "_" + entry.getKey(), (Map<String, Object>) entry.getValue(), fieldMapping);
            }
        }
    }
}
