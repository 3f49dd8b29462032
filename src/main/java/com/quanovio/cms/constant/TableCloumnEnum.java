/*
 * Carries no fields, so each constant's only data is its name.
 */
package com.quanovio.cms.constant;

/**
 * 自定义模型表的数据库列类型，名称即SQL类型
 */
public enum TableCloumnEnum {
    DATETIME, FLOAT, INT, LONGTEXT, VARCHAR, TEXT
}
