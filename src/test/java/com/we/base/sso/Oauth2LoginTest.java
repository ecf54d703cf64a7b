/*
 * Runs the whole application on a random port and drives the /oauth2 endpoints over HTTP, checking
 * the results against the oauth_token table and Redis. The tests expect seeded users admin and
 * guest with ids 1 and 2. Later tests also call the token service and IFetchUser directly.
 */
package com.we.base.sso;

import static org.junit.jupiter.api.Assertions.*;

import com.we.base.oauth2.dto.OauthTokenDto;
import com.we.base.oauth2.service.IOauthTokenDubboService;
import com.we.business.user.service.IFetchUser;
import com.we.core.common.exception.impl.TimeoutException;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class Oauth2LoginTest {
	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private StringRedisTemplate redisTemplate;
	@Autowired
	private IOauthTokenDubboService oauthTokenDubboService;
	@Autowired
	private IFetchUser fetchUser;

	/**
	 * The params alternate name and value, so an odd count fails with an index error; the JSON
	 * response body is read as a map.
	 */
	private Map<String, Object> call(String path, String... params) {
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		for (int i = 0; i < params.length; i += 2) {
			form.add(params[i], params[i + 1]);
		}
		return rest.postForObject("/oauth2/" + path, form, Map.class);
	}

	private Map<String, Object> login(String path, String name, String password, String appId, String terminalType) {
		return call(path, "name", name, "password", password, "appId", appId, "terminalType", terminalType);
	}

	/**
	 * Reads one field of a nested object in the response, such as token.accessToken.
	 */
	private static Object get(Map<String, Object> map, String part, String key) {
		return ((Map<?, ?>) map.get(part)).get(key);
	}

	/**
	 * Mirrors EasyAES.decrypt with the same transformation name and Base64 output, so the server
	 * can decrypt what this produces.
	 */
	private static String encrypt(String algorithm, byte[] key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
	}

	@Test
	void sessionLivesFromLoginToLogout() {
		// A password login for app 1 on terminal 1 must store exactly one row for the new access
		// token and append the log entry at the list's tail.
		Map<String, Object> login = login("login", "admin", "123456", "1", "1");
		String accessToken = (String) get(login, "token", "accessToken");
		String refreshToken = (String) get(login, "token", "refreshToken");
		assertEquals(1, jdbcTemplate.queryForObject("select count(*) from oauth_token where access_token = ?", Integer.class, accessToken));
		assertTrue(redisTemplate.opsForList().index("user_login_log", -1).contains("{\"user\":{\"id\":1,\"name\":\"admin\"},\"app\":{\"appId\":1},\"terminalType\":1}"));
		assertEquals("admin", get(call("user", "accessToken", accessToken), "user", "name"));
		// check answers with an empty body while the session is valid.
		assertNull(call("check", "accessToken", accessToken));
		assertEquals(accessToken, rest.postForObject("/oauth2/getAccessToken4RefreshToken?refreshToken=" + refreshToken, null, String.class));

		// A refresh returns the same refresh token with a new access token; after logout, check
		// reports that no login exists.
		Map<String, Object> refreshed = call("refresh", "refreshToken", refreshToken);
		assertEquals(refreshToken, get(refreshed, "token", "refreshToken"));
		String newToken = (String) get(refreshed, "token", "accessToken");
		assertNotEquals(accessToken, newToken);
		call("logout", "accessToken", newToken);
		assertEquals("没有登录信息，请登录！", call("check", "accessToken", newToken).get("message"));
	}

	@Test
	void everyLoginFindsItsUser() throws Exception {
		// doLogin receives the password AES-encrypted with the same key EasyAES uses.
		String password = encrypt("AES", "we.sso.easy.aes!".getBytes(), "123456");
		assertEquals("admin", get(login("doLogin", "admin", password, "2", "1"), "user", "name"));
		assertEquals("guest", get(login("loginNoPass", "guest", "", "2", "1"), "user", "name"));
		// For app 5, loginNoPass receives the name DESede-encrypted with a key padded to 24 bytes
		// the same way DES3 pads it.
		String name = encrypt("DESede", Arrays.copyOf("DES3_KEY_PLACEHOLDER".getBytes(), 24), "guest");
		assertEquals("guest", get(login("loginNoPass", name, "", "5", "1"), "user", "name"));
		assertEquals("guest", get(call("loginNoPassById", "userId", "2", "appId", "2", "terminalType", "1"), "user", "name"));
		assertEquals("admin", get(login("loginPreciseQuestionBank", "admin", "123456", "2", "1"), "user", "name"));
		assertEquals("admin", login("isAllowLogin", "admin", "123456", "2", "1").get("name"));
	}

	@Test
	void refusalsReachTheClient() {
		// Refusals come back as a JSON body carrying the service's message.
		assertEquals("用户名或密码错误", login("login", "admin", "654321", "1", "1").get("message"));
		assertEquals("该用户名没权限", login("loginPreciseQuestionBank", "guest", "123456", "1", "1").get("message"));
		assertEquals("该用户名不存在", call("loginNoPassById", "userId", "99").get("message"));
		assertEquals("token不能为空！", call("user").get("message"));

		String accessToken = (String) get(login("login", "admin", "123456", "7", "1"), "token", "accessToken");
		// With expires set to 0 and the cached user deleted, the test expects status 401 from the
		// user endpoint.
		jdbcTemplate.update("update oauth_token set expires = 0 where access_token = ?", accessToken);
		redisTemplate.delete("sso:user:" + accessToken);
		assertEquals(401, call("user", "accessToken", accessToken).get("status"));
	}

	@Test
	void kickNoKickAndMobileTerminals() {
		// A second login on terminal 1 for the same app must end the first session, while on
		// terminal 5 both sessions stay valid.
		String first = (String) get(login("login", "admin", "123456", "3", "1"), "token", "accessToken");
		login("login", "admin", "123456", "3", "1");
		assertEquals("没有登录信息，请登录！", call("check", "accessToken", first).get("message"));

		first = (String) get(login("login", "admin", "123456", "3", "5"), "token", "accessToken");
		login("login", "admin", "123456", "3", "5");
		assertNull(call("check", "accessToken", first));

		// The returned token reports terminal type 3 as 2 but keeps 13 unchanged.
		assertEquals(2, get(login("login", "admin", "123456", "3", "3"), "token", "terminalType"));
		assertEquals(13, get(login("login", "admin", "123456", "3", "13"), "token", "terminalType"));
	}

	@Test
	void otherServicesAndFetchUserFindTheSession() {
		// Calls the service directly for guest on app 4: the token resolves to its user and
		// getToken finds it, and after logout getToken returns a different access token.
		OauthTokenDto created = oauthTokenDubboService.createOauthToken4Login(2, 4, 1);
		assertEquals("guest", oauthTokenDubboService.getByAccessToken(created.getAccessToken()).getName());
		assertEquals(created.getAccessToken(), oauthTokenDubboService.getToken(2, 4, 1).getAccessToken());
		oauthTokenDubboService.logout(created.getAccessToken());
		String accessToken = oauthTokenDubboService.getToken(2, 4, 1).getAccessToken();
		assertNotEquals(created.getAccessToken(), accessToken);

		// getCurrentUser reads the request bound to the thread: without a token it throws
		// TimeoutException, and with the header it returns guest.
		MockHttpServletRequest request = new MockHttpServletRequest();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		assertThrows(TimeoutException.class, fetchUser::getCurrentUser);
		request.addHeader("accessToken", accessToken);
		assertEquals("guest", fetchUser.getCurrentUser().getName());
		// Unbinding the request keeps it from leaking into later work on this thread.
		RequestContextHolder.resetRequestAttributes();
	}
}
