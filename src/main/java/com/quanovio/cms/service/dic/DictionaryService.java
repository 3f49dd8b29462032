/*
 * Declares the lookup that returns the dictionary items matching a request, wrapped in a
 * ResultData.
 */
package com.quanovio.cms.service.dic;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.DictionaryBo;
import com.quanovio.cms.model.bo.DictionaryReqBo;

public interface DictionaryService {

    /**
     *功能描述：获取字典项列表
     */
    ResultData<DictionaryBo> queryDic(DictionaryReqBo dictionaryReqBo);
}
