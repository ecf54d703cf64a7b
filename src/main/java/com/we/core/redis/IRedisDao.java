/*
 * Redis string get, set with expiry in seconds, and delete by key.
 */
package com.we.core.redis;

public interface IRedisDao {
	void set(String key, String value, long seconds);

	String get(String key);

	void del(String key);
}
