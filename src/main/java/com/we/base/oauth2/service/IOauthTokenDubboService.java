/*
 * Contract for resolving an access token to its user, issuing a login token, logging a token out
 * and fetching the token for a user, app and terminal.
 */
package com.we.base.oauth2.service;

import com.we.base.oauth2.dto.OauthTokenDto;
import com.we.base.user.dto.UserDto;

public interface IOauthTokenDubboService {
	UserDto getByAccessToken(String token);

	OauthTokenDto createOauthToken4Login(long userId, long appId, int terminalType);

	void logout(String token);

	OauthTokenDto getToken(long userId, long appId, int terminalType);
}
