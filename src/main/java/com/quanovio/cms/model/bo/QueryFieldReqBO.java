/*
 * Carries a column id and basic id to query fields.
 */
package com.quanovio.cms.model.bo;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryFieldReqBO implements Serializable {
    private Long columnId;
    private Long basicId;
}
