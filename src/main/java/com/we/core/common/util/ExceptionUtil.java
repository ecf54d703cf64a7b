/*
 * Builds exceptions for callers to throw, and offers checks that throw IllegalArgumentException or
 * a plain RuntimeException when Util.isEmpty holds, for example on null or blank text.
 */
package com.we.core.common.util;

public class ExceptionUtil {
	public static RuntimeException bEx(String message) {
		return new RuntimeException(message);
	}

	public static IllegalArgumentException pEx(String message) {
		return new IllegalArgumentException(message);
	}

	public static void checkEmpty(Object value, String message) {
		if (Util.isEmpty(value)) {
			throw pEx(message);
		}
	}

	public static void checkEmptyBEx(Object value, String message) {
		if (Util.isEmpty(value)) {
			throw bEx(message);
		}
	}
}
