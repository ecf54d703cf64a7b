/*
 * Creates the target through its no-argument constructor, then copies same-named properties whose
 * types are assignable.
 */
package com.we.base.utils.bean;

import org.springframework.beans.BeanUtils;

public class BeanTransferUtil {
	public static <T> T toObject(Object source, Class<T> type) {
		T target = BeanUtils.instantiateClass(type);
		BeanUtils.copyProperties(source, target);
		return target;
	}
}
