/*
 * Publishes messages by serializing the envelope to JSON and appending it to the Redis list named
 * by the topic.
 */
package com.we.base.message.service;

import com.we.base.message.dto.MessageDto;
import com.we.core.common.util.JsonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class MessageSender implements IMessageSender {
	@Autowired
	private StringRedisTemplate redisTemplate;

	/**
	 * rightPush appends at the tail, so the list keeps send order with the newest entry last; the
	 * topic argument, not dto.getTopic(), picks the list.
	 */
	public void send(String topic, MessageDto dto) {
		redisTemplate.opsForList().rightPush(topic, JsonUtil.toJson(dto));
	}
}
