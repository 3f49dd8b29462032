/*
 * Unchecked exception whose message GlobalExceptionHandler passes straight to the client.
 */
package com.quanovio.cms.config.exception;

public class BusinessException extends RuntimeException {
	public BusinessException() {
	}
	public BusinessException(String message) {
		super(message);
	}
}
