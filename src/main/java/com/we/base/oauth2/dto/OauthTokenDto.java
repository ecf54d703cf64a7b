/*
 * One oauth_token row as filled by BeanPropertyRowMapper, which matches snake_case columns such as
 * access_token to these fields.
 */
package com.we.base.oauth2.dto;

import lombok.Data;

@Data
public class OauthTokenDto {
	private long id;
	private String accessToken;
	private String refreshToken;
	private long expires;
	private long refreshExpires;
	private String scope;
	private int status;
	private long appId;
	private long createrId;
	private int terminalType;
}
