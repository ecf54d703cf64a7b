/*
 * Converts objects to and from JSON with one shared ObjectMapper; null or blank input reads as
 * null, and Jackson's checked errors escape unchecked.
 */
package com.we.core.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.SneakyThrows;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	@SneakyThrows
	public static String toJson(Object obj) {
		return MAPPER.writeValueAsString(obj);
	}

	@SneakyThrows
	public static <T> T fromJson(String json, Class<T> type) {
		return Util.isEmpty(json) ? null : MAPPER.readValue(json, type);
	}
}
