/*
 * Whole-string regex matching that answers false for null input instead of throwing.
 */
package com.quanovio.cms.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtil {

    /**
     * 整个字符串匹配正则时返回true，null不匹配
     */
    public static boolean match(String regex, String str) {
        return str != null && Pattern.matches(regex, str);
    }
}
