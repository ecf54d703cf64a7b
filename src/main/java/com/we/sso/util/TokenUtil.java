/*
 * Finds a token by a single name, trying the cookie first, then the header, then the request
 * parameter.
 */
package com.we.sso.util;

import com.we.core.common.util.Util;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.util.WebUtils;

public class TokenUtil {
	public static String getToken(HttpServletRequest request, String name) {
		Cookie cookie = WebUtils.getCookie(request, name);
		if (cookie != null) {
			return cookie.getValue();
		}
		// A blank header falls through to the parameter; a cookie wins even with an empty value,
		// and null comes back when nothing matches.
		String token = request.getHeader(name);
		return Util.isEmpty(token) ? request.getParameter(name) : token;
	}
}
