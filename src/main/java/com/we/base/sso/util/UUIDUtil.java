/*
 * A random UUID as 32 hex characters with the dashes removed.
 */
package com.we.base.sso.util;

import java.util.UUID;

public class UUIDUtil {
	public static String randomUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
