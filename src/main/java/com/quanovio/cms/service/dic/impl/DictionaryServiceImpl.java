/*
 * Looks up dictionary items for a request. A blank pCode is rejected. Otherwise the request is
 * copied onto a query object and matching rows are fetched from DicDictionaryMapper ordered by
 * orderId. Each row is then copied into a DictionaryDataBo, and the list is returned inside a
 * DictionaryBo.
 */
package com.quanovio.cms.service.dic.impl;

import com.quanovio.cms.mapper.DicDictionaryMapper;
import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.DictionaryBo;
import com.quanovio.cms.model.bo.DictionaryDataBo;
import com.quanovio.cms.model.bo.DictionaryReqBo;
import com.quanovio.cms.model.po.DicDictionaryPO;
import com.quanovio.cms.service.dic.DictionaryService;
import com.quanovio.cms.utils.AbstractStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DictionaryServiceImpl implements DictionaryService {

    @Autowired
    private DicDictionaryMapper dicDictionaryMapper;

    /**
     * 功能描述：查询字典项列表
     */
    @Override
    public ResultData<DictionaryBo> queryDic(DictionaryReqBo dictionaryReqBo) {
        // The request itself must be non-null; a blank pCode ends the call with a false result and
        // a message before any query runs.
        if (AbstractStringUtil.isBlank(dictionaryReqBo.getPCode())) {
            return new ResultData<>(false, "字典编码不能为空");
        }
        DicDictionaryPO queryPo = new DicDictionaryPO();
        // Only request properties with a matching name on the PO reach the query condition.
        BeanUtils.copyProperties(dictionaryReqBo, queryPo);
        queryPo.setOrderBy("orderId");
        List<DicDictionaryPO> dicPos = dicDictionaryMapper.getListByCondition(queryPo);
        // No matching rows yields a result holding an empty DictionaryBo whose rows are never set.
        if (CollectionUtils.isEmpty(dicPos)) {
            return new ResultData<>(new DictionaryBo());
        }
        List<DictionaryDataBo> datas = new ArrayList<>();
        for (DicDictionaryPO po : dicPos) {
            DictionaryDataBo dataBo = new DictionaryDataBo();
            BeanUtils.copyProperties(po, dataBo);
            datas.add(dataBo);
        }
        DictionaryBo dictionaryBo = new DictionaryBo();
        dictionaryBo.setRows(datas);
        return new ResultData<>(dictionaryBo);
    }
}
