/*
 * One dictionary entry: code, title, order number and description, with Lombok accessors.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;

/**
 * 字典项
 */
@Data
public class DictionaryDataBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String title;

    private Integer orderId;

    private String descrip;
}
