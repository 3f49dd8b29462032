/*
 * Serializable request holder whose accessors, equality and toString come from Lombok; every field
 * is a nullable wrapper or string.
 */
package com.quanovio.cms.model.bo;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class CmsCustomizeReqBO implements Serializable {


    private static final long serialVersionUID = 2720858932921271504L;

    private Long columnId;
    private Long objId;
    private Long articleId;
    private Long columnCmId;


    private String attrValue1;
    private String attrValue2;
    private String attrValue3;

    private String skuId;
    private String supplierId;

    private String dataSource;
}
