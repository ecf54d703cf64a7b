/*
 * Looks up one user, either by a parameter object or directly by id.
 */
package com.we.base.user.service;

import com.we.base.user.dto.UserDto;
import com.we.base.user.param.UserGetParam;

public interface IUserBaseService {
	UserDto get(UserGetParam param);

	UserDto get(long id);
}
