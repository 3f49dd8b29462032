/*
 * Serializable Lombok data holder relating column, object and article ids, with three attribute
 * strings and an ordering string.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CmsRelCustomizePO implements Serializable {
    /**
     * Fixed id so serialized instances stay readable after recompiling.
     */
    private static final long serialVersionUID = 7725337126220800554L;
    private Long relId;
    private Long columnId;
    private Long objId;
    private Long articleId;
    private Long columnCmId;
    private String attrValue1;
    private String attrValue2;
    private String attrValue3;
    private String orderBy;
}
