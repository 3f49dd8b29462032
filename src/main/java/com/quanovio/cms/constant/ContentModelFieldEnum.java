/*
 * Maps each custom model field type to a fixed integer code and display text; get finds a constant
 * by scanning all of them, and toMap builds a code-to-text map for showing type names.
 */
package com.quanovio.cms.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义模型字段类型
 */
public enum ContentModelFieldEnum {

    TEXT(1, "单行文本"),
    TEXTAREA(2, "多行文本"),
    HTML(3, "HTML文本"),
    INT(4, "整型"),
    FLOAT(5, "小数"),
    DATE(6, "日期"),
    IMAGE(7, "图片"),
    ATTACH(8, "附件"),
    OPTION(9, "下拉框"),
    RADIO(10, "单选框"),
    CHECKBOX(11, "多选框"),
    VIDEO(12, "视频"),
    INSERT_SEARCH(13, "插入搜索"),
    OUTSIZE_FILE(14, "大文件"),
    SEARCH_BUTTON(15, "搜索按钮"),
    NEW_SEARCH(16, "新搜索");

    private final int code;

    private final String text;

    ContentModelFieldEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * The stored code of the type, e.g. 4 for INT.
     */
    public int toInt() {
        return code;
    }

    /**
     * 根据类型编码取枚举，未知编码返回null
     */
    public static ContentModelFieldEnum get(Integer code) {
        for (ContentModelFieldEnum item : values()) {
            // The null check comes before unboxing, so get(null) returns null just like an unknown
            // code.
            if (code != null && item.code == code) {
                return item;
            }
        }
        return null;
    }

    /**
     * 类型编码（字符串）到类型名称的映射
     */
    public static Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (ContentModelFieldEnum item : values()) {
            // Keys are codes as strings, e.g. "10" maps to the RADIO text; a HashMap keeps no
            // order.
            map.put(String.valueOf(item.code), item.text);
        }
        return map;
    }
}
