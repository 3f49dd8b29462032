/*
 * Serializable Lombok data holder pairing a logic path with an actual path, keyed by id.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class AddrMappingPO implements Serializable {
    private Integer mappingId;
    private String logicPath;
    private String actualPath;
    private Integer type;

    public AddrMappingPO() {
    }
}
