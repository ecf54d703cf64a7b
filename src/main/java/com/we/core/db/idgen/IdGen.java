/*
 * Issues ids by atomically incrementing one Redis counter, so a missing key yields 1 first and
 * every caller shares the sequence.
 */
package com.we.core.db.idgen;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class IdGen implements IIdGen {
	@Autowired
	private StringRedisTemplate redisTemplate;

	public long getId() {
		return redisTemplate.opsForValue().increment("sso:id");
	}
}
