/*
 * Adds nothing to OauthTokenDto; it only gives the row a type in this package.
 */
package com.we.base.sso.dto;

import com.we.base.oauth2.dto.OauthTokenDto;

public class OauthToken extends OauthTokenDto {
}
