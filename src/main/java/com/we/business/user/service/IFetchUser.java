/*
 * Returns the user tied to the current request.
 */
package com.we.business.user.service;

import com.we.base.user.dto.UserDto;

public interface IFetchUser {
	UserDto getCurrentUser();
}
