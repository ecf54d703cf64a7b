/*
 * Message topic constants; value() returns the string used as the topic key.
 */
package com.we.base.common.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum TopicTypeEnum {
	USER_LOGIN_LOG_TOPIC("user_login_log");

	private final String value;

	public String value() {
		return value;
	}
}
