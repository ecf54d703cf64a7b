/*
 * Every key is built as field, a colon, then key, so field "a" with key "b" addresses "a:b"; the
 * three helpers share this layout.
 */
package com.we.core.redis.util;

import com.we.core.redis.IRedisDao;

public class RedisUniUtil {
	public static void setWithExpire(IRedisDao redisDao, String field, String key, String value, long seconds) {
		redisDao.set(field + ":" + key, value, seconds);
	}

	public static String get(IRedisDao redisDao, String field, String key) {
		return redisDao.get(field + ":" + key);
	}

	public static void del(IRedisDao redisDao, String field, String key) {
		redisDao.del(field + ":" + key);
	}
}
