/*
 * Decides whether a login may proceed by finding the user in sso_user, with or without a match on
 * the MD5 hex of the password, and throws a RuntimeException carrying the given message when no
 * row is found.
 */
package com.we.base.oauth2.service;

import com.we.base.oauth2.param.LoginParam;
import com.we.base.user.dto.UserDto;
import com.we.core.common.util.ExceptionUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service
public class RegisterService implements IRegisterService {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	public UserDto isAllowLogin(LoginParam loginParam) {
		// String.valueOf turns a null password into the text "null" before hashing, so a missing
		// password fails the match instead of throwing.
		String password = DigestUtils.md5DigestAsHex(String.valueOf(loginParam.getPassword()).getBytes(StandardCharsets.UTF_8));
		return find("用户名或密码错误", " and password = ?", loginParam.getName(), password);
	}

	public UserDto isAllowLogin(String name) {
		return find("该用户名不存在", "", name);
	}

	/**
	 * The args must fill every placeholder: just the name when the extra clause is empty, or the
	 * name then the hash. If several rows share a name, the first in database order is returned.
	 */
	private UserDto find(String message, String and, Object... args) {
		List<UserDto> userDtos = jdbcTemplate.query("select id, name from sso_user where name = ?" + and, new BeanPropertyRowMapper<>(UserDto.class), args);
		if (userDtos.isEmpty()) {
			throw ExceptionUtil.bEx(message);
		}
		return userDtos.get(0);
	}
}
