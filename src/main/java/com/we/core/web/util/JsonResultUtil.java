/*
 * Holds result status codes; TIMEOUT carries its code as the string "401".
 */
package com.we.core.web.util;

import lombok.AllArgsConstructor;

public class JsonResultUtil {
	@AllArgsConstructor
	public enum StatusCode {
		TIMEOUT("401");

		private final String key;

		public String key() {
			return key;
		}
	}
}
