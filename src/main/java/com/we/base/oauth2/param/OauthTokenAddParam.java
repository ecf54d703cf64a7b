/*
 * Values for a new oauth_token row; it has no id because OauthTokenBaseService.addOne takes the id
 * from the generated key.
 */
package com.we.base.oauth2.param;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OauthTokenAddParam {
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
