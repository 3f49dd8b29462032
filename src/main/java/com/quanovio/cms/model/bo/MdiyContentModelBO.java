/*
 * Query object for a content model, carrying its id, names and model id with paging fields
 * inherited from ReqPage.
 */
package com.quanovio.cms.model.bo;

import com.quanovio.cms.model.page.ReqPage;
import lombok.Data;

import java.io.Serializable;

@Data
public class MdiyContentModelBO extends ReqPage implements Serializable {
    private Long cmId;//主键id
    private String cmTipsName;//描述名称
    private String cmTableName;//表名
    private int cmModelId;//模型id
}
