/*
 * Screens submitted text against pipe-separated blacklists from XssProperties and throws
 * BusinessException on the first entry found as a substring of the lower-cased content.
 * checkArticleParam handles content-model fields: it passes empty content and switches to the
 * rich-text list for HTML fields. checkParamXss applies the general list to any string. Both
 * return true whenever they do not throw.
 */
package com.quanovio.cms.utils;

import com.quanovio.cms.config.exception.BusinessException;
import com.quanovio.cms.config.xss.XssProperties;
import com.quanovio.cms.constant.ContentModelFieldEnum;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public abstract class AbstractXssCheckUtil {

    private final static Logger logger = LogManager.getLogger(AbstractXssCheckUtil.class);

    public static boolean checkArticleParam(XssProperties xssProperties,Integer fieldType,String content)throws BusinessException {
        /*字段内容为空的时候直接返回true*/
        if (StringUtils.isEmpty(content)) {
            return true;
        }

        content = content.toLowerCase(); //转换成小写
        String blackScript = xssProperties.getBlackListScript();
        // HTML fields are checked against the rich-text blacklist instead of the general one, and
        // when that list is empty the content is accepted unchecked.
        if(fieldType == ContentModelFieldEnum.HTML.toInt()){
            if(StringUtils.isEmpty(blackScript = xssProperties.getRichTextBlackScript())){
                return true;
            }
        }

        // For the list "script||onerror", the blank middle piece is skipped and "<img onerror=x>"
        // throws on "onerror".
        String[] injStra = blackScript.split("\\|");
        for (int i = 0; i < injStra.length; i++) {
            if (AbstractStringUtil.isBlank(injStra[i])) {
                continue;
            }

            if (content.indexOf(injStra[i]) >= 0) {
                // The message includes the lower-cased content and the entry that matched.
                throw new BusinessException("xss防攻击拦截" + "，原因：特殊字符，传入str=" + content + ",包含特殊字符：" + injStra[i]);
            }
        }
        return true;
    }

    public static boolean checkParamXss(XssProperties xssProperties,String content) throws BusinessException {
        String blackScript = xssProperties.getBlackListScript();
        String[] injStra = blackScript.split("\\|");
        content = content.toLowerCase(); //转换成小写
        for (int i = 0; i < injStra.length; i++) {
            if (AbstractStringUtil.isBlank(injStra[i])) {
                continue;
            }

            if (content.indexOf(injStra[i]) >= 0) {
                throw new BusinessException("xss防攻击拦截" + "，原因：特殊字符，传入str=" + content + ",包含特殊字符：" + injStra[i]);
            }
        }
        return true;
    }

}
