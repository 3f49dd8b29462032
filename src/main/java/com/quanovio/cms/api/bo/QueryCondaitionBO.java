/*
 * Serializable Lombok data holder that pairs a column name with a value and an ambiguous flag; its
 * toString prints all three, quoting the two strings.
 */
package com.quanovio.cms.api.bo;

import java.io.Serializable;

import lombok.Data;

@Data
public class QueryCondaitionBO implements Serializable {

    private static final long serialVersionUID = -5693975575191091590L;

    private String columnName;
    private String columnValue;
    private Boolean ambiguous;

    @Override
    public String toString() {
        return "QueryCondaitionBO{" +
                "columnName='" + columnName + '\'' +
                ", columnValue='" + columnValue + '\'' +
                ", ambiguous=" + ambiguous +
                '}';
    }
}
