/*
 * Reads users from sso_user by id; the parameter overload delegates to the id lookup.
 */
package com.we.base.user.service;

import com.we.base.user.dto.UserDto;
import com.we.base.user.param.UserGetParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class UserBaseService implements IUserBaseService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public UserDto get(UserGetParam param) {
		return get(param.getId());
	}

	public UserDto get(long id) {
		// Returns null rather than throwing when no row matches; only id and name are filled.
		return jdbcTemplate.query("select id, name from sso_user where id = ?", new BeanPropertyRowMapper<>(UserDto.class), id)
				.stream().findFirst().orElse(null);
	}
}
