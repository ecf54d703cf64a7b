/*
 * Request parameters for login by user id, bound by loginNoPassById.
 */
package com.we.base.oauth2.param;

import lombok.Data;

@Data
public class Oauth3LoginForm {
	private long userId;
	private long appId;
	private int terminalType;
}
