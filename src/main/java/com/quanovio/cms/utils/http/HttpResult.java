/*
 * Lombok @Data holder for a response's status code, raw header map and body text.
 */
package com.quanovio.cms.utils.http;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class HttpResult implements Serializable {
    private Integer statusCode;
    private Map headerMap;
    private String resString;
}
