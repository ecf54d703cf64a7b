/*
 * Login log entry pairing a user, an app and a terminal type, serialized to JSON as one record.
 */
package com.we.base.sso.form;

import com.we.base.sso.dto.OauthApp;
import com.we.base.user.dto.UserDto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserLoginLogForm {
	private UserDto user;
	private OauthApp app;
	private int terminalType;
}
