/*
 * Resolves a token to a user id by reading the cached user JSON stored under Oauth2LoginService's
 * user key prefix joined with the token.
 */
package com.we.base.sso.service;

import com.we.base.user.dto.UserDto;
import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisUniUtil;
import com.we.sso.interfaces.ILoginService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RedisLoginService implements ILoginService {
	@Autowired
	private IRedisDao redisDao;

	public Long fetch(String token) {
		// A missing or blank cache entry makes fromJson return null, which is reported as 0 rather
		// than as null.
		UserDto userDto = JsonUtil.fromJson(RedisUniUtil.get(redisDao, Oauth2LoginService.SSO_KEY_USER, token), UserDto.class);
		return userDto == null ? 0L : userDto.getId();
	}
}
