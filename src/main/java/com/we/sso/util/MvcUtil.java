/*
 * Reaches the servlet request and response that Spring has bound to the current thread.
 */
package com.we.sso.util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class MvcUtil {
	private static ServletRequestAttributes attributes() {
		// Throws IllegalStateException when no request is bound, and the cast expects servlet
		// attributes.
		return (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
	}

	public static HttpServletRequest getRequest() {
		return attributes().getRequest();
	}

	public static HttpServletResponse getResponse() {
		// May return null when the attributes were built from a request alone.
		return attributes().getResponse();
	}
}
