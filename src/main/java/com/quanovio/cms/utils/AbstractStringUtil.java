/*
 * Helpers that treat null, empty and whitespace-only strings alike as blank.
 */
package com.quanovio.cms.utils;

/**
 * 字符串校验工具
 */
public abstract class AbstractStringUtil {

    /**
     * 校验字符串不为空，且长度小于maxLength
     */
    public static boolean check(String str, int maxLength) {
        // The limit is exclusive and counts surrounding spaces: with maxLength 10, a 10-character
        // string fails.
        return !isBlank(str) && str.length() < maxLength;
    }

    /**
     * null、空字符串或只含空白的字符串为空；其他对象不为空
     */
    public static boolean isBlank(Object obj) {
        if (obj == null) {
            return true;
        }
        return obj instanceof String && ((String) obj).trim().isEmpty();
    }
}
