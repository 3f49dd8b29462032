/*
 * Holds one parent code for a dictionary request. @JsonProperty keeps the JSON name "pCode", which
 * Jackson would otherwise derive from Lombok's getPCode.
 */
package com.quanovio.cms.model.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class DictionaryReqBo implements Serializable{

    private static final long serialVersionUID = 6406249449577642407L;

    /**
     * 父编码
     */
    @JsonProperty("pCode")
    private String pCode;
}
