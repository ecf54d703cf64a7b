/*
 * Reads a user's roles by joining role to user_role on the role id.
 */
package com.we.biz.user.service;

import com.we.base.role.dto.RoleDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class UserRoleService implements IUserRoleService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public List<RoleDto> list4RoleByUserId(long userId) {
		// An empty list means the user has no roles; a repeated user_role row returns the same
		// role twice.
		return jdbcTemplate.query("select r.id, r.name from role r join user_role ur on ur.role_id = r.id where ur.user_id = ?",
				new BeanPropertyRowMapper<>(RoleDto.class), userId);
	}
}
