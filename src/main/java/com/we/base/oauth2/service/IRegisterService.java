/*
 * Checks whether a user may log in, by name and password or by name alone.
 */
package com.we.base.oauth2.service;

import com.we.base.oauth2.param.LoginParam;
import com.we.base.user.dto.UserDto;

public interface IRegisterService {
	UserDto isAllowLogin(LoginParam loginParam);

	UserDto isAllowLogin(String name);
}
