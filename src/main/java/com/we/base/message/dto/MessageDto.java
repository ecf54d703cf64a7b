/*
 * Message envelope holding an id, topic, timestamp, key and any body, all set through one
 * constructor.
 */
package com.we.base.message.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MessageDto {
	private long id;
	private String topic;
	private Long timestamp;
	private String key;
	private Object body;
}
