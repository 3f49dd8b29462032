/*
 * Serializable holder for a Long id and two strings, with Lombok-generated getters, setters,
 * equals, hashCode and toString.
 */
package com.quanovio.cms.model.po;

import java.io.Serializable;

import lombok.Data;

@Data
public class MdiyContentModelPO implements Serializable {

	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	private Long cmId;

	private String cmTipsName;

	private String cmTableName;
}
