/*
 * Unchecked exception that Spring MVC answers with HTTP 401 when a handler lets it propagate
 * unhandled.
 */
package com.we.core.common.exception.impl;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class TimeoutException extends RuntimeException {
	public TimeoutException(String message) {
		super(message);
	}
}
