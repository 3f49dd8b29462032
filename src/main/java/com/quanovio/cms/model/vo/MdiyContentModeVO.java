/*
 * Pairs a content model's id and names with its field list, with @Data-generated accessors.
 */
package com.quanovio.cms.model.vo;

import com.quanovio.cms.model.po.MdiyContentModeFieldPO;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class MdiyContentModeVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long cmId;

    private String cmTipsName;

    private String cmTableName;

    /**
     * The list and its elements must be serializable for this object to serialize.
     */
    private List<MdiyContentModeFieldPO> mdiyContentModeFieldPOS;

}
