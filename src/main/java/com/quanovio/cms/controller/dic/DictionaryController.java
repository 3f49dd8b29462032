/*
 * Serves dictionary lookups through one POST endpoint at /ms/dictionary/dic, which binds the JSON
 * body to the request object and returns whatever ResultData the dictionary service builds.
 */
package com.quanovio.cms.controller.dic;

import com.quanovio.cms.model.ResultData;
import com.quanovio.cms.model.bo.DictionaryReqBo;
import com.quanovio.cms.service.dic.DictionaryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description： 字典Controller
 *
 */
@RestController
@RequestMapping("/ms/dictionary")
public class DictionaryController {

    /**
     * The service is injected by field, so Spring sets it after construction, and it stays null if
     * the class is built by hand.
     */
    @Autowired
    private DictionaryService dictionaryService;

    /**
     * 字典查询
     */
    @RequestMapping(value = "/dic", method = RequestMethod.POST)
    @ResponseBody
    public ResultData queryDic(@RequestBody DictionaryReqBo reqBo) {
        return dictionaryService.queryDic(reqBo);
    }
}
