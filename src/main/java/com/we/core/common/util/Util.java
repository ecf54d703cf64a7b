/*
 * Text counts as empty when blank; anything else follows ObjectUtils.isEmpty, for example null or
 * an empty collection.
 */
package com.we.core.common.util;

import org.springframework.util.ObjectUtils;

public class Util {
	public static boolean isEmpty(Object obj) {
		return obj instanceof CharSequence s ? s.toString().isBlank() : ObjectUtils.isEmpty(obj);
	}
}
