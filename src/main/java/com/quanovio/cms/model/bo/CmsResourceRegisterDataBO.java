/*
 * Lombok-backed holder for one resource registration: module ID, service and method codes and
 * names, and a field map.
 */
package com.quanovio.cms.model.bo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class CmsResourceRegisterDataBO implements Serializable {

    private static final long serialVersionUID = -6985401537560956175L;

    private Long moduleId;

    private String serviceCode;

    private String serviceName;

    private String methodCode;

    private String methodName;

    private String staticUr;

    /**
     * Uninitialized, so it stays null until set; each key maps to a list of strings.
     */
    private Map<String, List<String>> fieldMap;
}
