/*
 * Implements the string key operations over StringRedisTemplate's value commands.
 */
package com.we.core.redis;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisDao implements IRedisDao {
	@Autowired
	private StringRedisTemplate redisTemplate;

	public void set(String key, String value, long seconds) {
		// The value and its expiry are set in one command, so the key is never stored without a
		// timeout.
		redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
	}

	public String get(String key) {
		// Returns null when the key is missing or has expired.
		return redisTemplate.opsForValue().get(key);
	}

	public void del(String key) {
		redisTemplate.delete(key);
	}
}
