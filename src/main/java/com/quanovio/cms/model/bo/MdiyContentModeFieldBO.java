/*
 * Describes one field of a content model and turns its type code into the SQL column type and
 * default value used for that column; Lombok's @Data supplies the plain accessors, and the two
 * hand-written getters derive their results from fieldType alone.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.constant.ContentModelFieldEnum;
import com.quanovio.cms.constant.TableCloumnEnum;
import lombok.Data;

import java.io.Serializable;

/**
 * 字段信息表
 */
@Data
public class MdiyContentModeFieldBO implements Serializable {
    //字段信息
    private Long fieldId;//主键id
    private String fieldTipsName;//字段名称
    private String fieldFieldName;//字段名称
    private Integer fieldType;//字段类型
    private String fieldTypeString;//字段类型
    private String fieldDefault;
    private Long fieldCmid;//表id
    private int fieldIsNull;//是否必填
    /**
     * fieldLength starts at 1, but getFieldColumnType never reads it: every length suffix there is
     * fixed.
     */
    private int fieldLength = 1;//字段长度

    // 根据字段类型得到数据库列类型
    public String getFieldColumnType() {
        // Type codes are checked in order against ContentModelFieldEnum; for example, DATE yields
        // DATETIME with no length, FLOAT yields FLOAT(10) and INT yields INT(11).
        if (this.fieldType == ContentModelFieldEnum.DATE.toInt()) {
            return TableCloumnEnum.DATETIME.toString();
        } else if (this.fieldType == ContentModelFieldEnum.FLOAT.toInt()) {
            return TableCloumnEnum.FLOAT.toString() + "(10)";
        } else if (this.fieldType == ContentModelFieldEnum.INT.toInt()) {
            return TableCloumnEnum.INT.toString() + "(11)";
        } else if (this.fieldType == ContentModelFieldEnum.HTML.toInt()) {
            return TableCloumnEnum.LONGTEXT.toString();
        } else if (this.fieldType == ContentModelFieldEnum.OPTION.toInt()) {
            // OPTION, RADIO, CHECKBOX and NEW_SEARCH all share the same VARCHAR(255) column.
            return TableCloumnEnum.VARCHAR.toString() + "(255)";
        } else if (this.fieldType == ContentModelFieldEnum.RADIO.toInt()) {
            return TableCloumnEnum.VARCHAR.toString() + "(255)";
        } else if (this.fieldType == ContentModelFieldEnum.CHECKBOX.toInt()) {
            return TableCloumnEnum.VARCHAR.toString() + "(255)";
        } else if (this.fieldType == ContentModelFieldEnum.NEW_SEARCH.toInt()) {
            return TableCloumnEnum.VARCHAR.toString() + "(255)";
        } else {
            // Any type code not matched above, including HTML's neighbours, falls back to TEXT.
            return TableCloumnEnum.TEXT.toString();
        }
    }

    /**
     * This replaces the getter Lombok would generate, so every caller of getFieldDefault gets this
     * filtered value: the stored default is returned only for FLOAT, INT, OPTION, RADIO, CHECKBOX
     * and NEW_SEARCH, while DATE, HTML and unmatched types, whose columns are DATETIME, LONGTEXT
     * or TEXT, get null.
     */
    public String getFieldDefault() {
        if (this.fieldType == ContentModelFieldEnum.DATE.toInt()) {
            return null;
        } else if (this.fieldType == ContentModelFieldEnum.FLOAT.toInt()) {
            return this.fieldDefault;
        } else if (this.fieldType == ContentModelFieldEnum.INT.toInt()) {
            return this.fieldDefault;
        } else if (this.fieldType == ContentModelFieldEnum.HTML.toInt()) {
            return null;
        } else if (this.fieldType == ContentModelFieldEnum.OPTION.toInt()) {
            return this.fieldDefault;
        } else if (this.fieldType == ContentModelFieldEnum.RADIO.toInt()) {
            return this.fieldDefault;
        } else if (this.fieldType == ContentModelFieldEnum.CHECKBOX.toInt()) {
            return this.fieldDefault;
        } else if (this.fieldType == ContentModelFieldEnum.NEW_SEARCH.toInt()) {
            return this.fieldDefault;
        } else {
            return null;
        }
    }

}
