/*
 * Name and password pair checked against sso_user by RegisterService.
 */
package com.we.base.oauth2.param;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginParam {
	private String name;
	private String password;
}
