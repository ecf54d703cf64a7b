/*
 * Maps a token to a user id.
 */
package com.we.sso.interfaces;

public interface ILoginService {
	Long fetch(String token);
}
