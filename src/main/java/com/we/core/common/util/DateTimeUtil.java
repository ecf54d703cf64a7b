/*
 * Returns the current date and time as a new Date.
 */
package com.we.core.common.util;

import java.util.Date;

public class DateTimeUtil {
	public static Date nowDateTime() {
		return new Date();
	}
}
