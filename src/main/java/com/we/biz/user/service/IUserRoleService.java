/*
 * Lists the roles assigned to a user, by user id.
 */
package com.we.biz.user.service;

import com.we.base.role.dto.RoleDto;

import java.util.List;

public interface IUserRoleService {
	List<RoleDto> list4RoleByUserId(long userId);
}
