/*
 * Exposes the OAuth login flow under /oauth2 by passing each request straight to
 * Oauth2LoginService and returning its result as the JSON body. Form objects are bound from
 * request parameters, not from a JSON body, and no mapping limits the HTTP method.
 */
package com.we.base.sso.controller;

import com.we.base.oauth2.param.Oauth2LoginForm;
import com.we.base.oauth2.param.Oauth3LoginForm;
import com.we.base.sso.service.Oauth2LoginService;
import com.we.base.user.dto.UserDto;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oauth2")
public class Oauth2LoginController {
	@Autowired
	private Oauth2LoginService oauth2LoginService;

	@RequestMapping("/login")
	public Map<String, Object> login(Oauth2LoginForm oauth2LoginForm) {
		return oauth2LoginService.login(oauth2LoginForm);
	}

	@RequestMapping("/doLogin")
	public Map<String, Object> doLogin(Oauth2LoginForm oauth2LoginForm) {
		return oauth2LoginService.doLogin(oauth2LoginForm);
	}

	@RequestMapping("/loginNoPass")
	public Map<String, Object> loginNoPass(Oauth2LoginForm oauth2LoginForm) {
		return oauth2LoginService.loginNoPass(oauth2LoginForm);
	}

	@RequestMapping("/loginNoPassById")
	public Map<String, Object> loginNoPassById(Oauth3LoginForm oauth3LoginForm) {
		return oauth2LoginService.loginNoPassById(oauth3LoginForm);
	}

	@RequestMapping("/loginPreciseQuestionBank")
	public Map<String, Object> loginPreciseQuestionBank(Oauth2LoginForm oauth2LoginForm) {
		return oauth2LoginService.loginPreciseQuestionBank(oauth2LoginForm);
	}

	@RequestMapping("/isAllowLogin")
	public UserDto isAllowLogin(Oauth2LoginForm oauth2LoginForm) {
		return oauth2LoginService.isAllowLogin(oauth2LoginForm);
	}

	@RequestMapping("/user")
	public Map<String, Object> user() {
		return oauth2LoginService.user();
	}

	@RequestMapping("/check")
	public void check() {
		oauth2LoginService.check();
	}

	@RequestMapping("/refresh")
	public Map<String, Object> refresh() {
		return oauth2LoginService.refresh();
	}

	@RequestMapping("/getAccessToken4RefreshToken")
	public String getAccessToken4RefreshToken() {
		return oauth2LoginService.getAccessToken4RefreshToken();
	}

	@RequestMapping("/logout")
	public void logout() {
		oauth2LoginService.logout();
	}
}
