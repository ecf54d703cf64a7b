/*
 * Storage operations for OAuth tokens, keyed by user, app and terminal type, by row id, or by
 * access or refresh token value.
 */
package com.we.base.oauth2.service;

import com.we.base.oauth2.dto.OauthTokenDto;
import com.we.base.oauth2.param.OauthTokenAddParam;

import java.util.List;

public interface IOauthTokenBaseService {
	List<OauthTokenDto> get(long userId, long appId, int terminalType);

	OauthTokenDto addOne(OauthTokenAddParam param);

	void delete(long userId, long appId, int terminalType);

	void delete(long id);

	OauthTokenDto getByAccessToken(String accessToken);

	OauthTokenDto getByRefreshToken(String refreshToken);
}
