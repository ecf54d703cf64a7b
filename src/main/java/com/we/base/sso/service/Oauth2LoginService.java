/*
 * Issues and checks single sign-on sessions. Every login path (plain password, AES-encrypted
 * password, passwordless by name or by id, role-gated, refresh) resolves a UserDto and then calls
 * createLoginObject. That method normalizes the terminal type, stores a new token row through
 * oauthTokenBaseService, caches user, token and app JSON in Redis under the new access token, and
 * publishes a login-log message. Lookups read the Redis cache first and fall back to the token
 * table. Access and refresh tokens come from the current HTTP request, and logout or kick-off
 * removes both the table rows and the three Redis entries of each token.
 */
package com.we.base.sso.service;

import com.we.base.common.enums.RoleTypeEnum;
import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.message.dto.MessageDto;
import com.we.base.message.service.IMessageSender;
import com.we.base.oauth2.dto.OauthTokenDto;
import com.we.base.oauth2.param.LoginParam;
import com.we.base.oauth2.param.Oauth2LoginForm;
import com.we.base.oauth2.param.Oauth3LoginForm;
import com.we.base.oauth2.param.OauthTokenAddParam;
import com.we.base.oauth2.service.IOauthTokenBaseService;
import com.we.base.oauth2.service.IOauthTokenDubboService;
import com.we.base.oauth2.service.IRegisterService;
import com.we.base.role.dto.RoleDto;
import com.we.base.sso.config.CasConfig;
import com.we.base.sso.dto.OauthApp;
import com.we.base.sso.dto.OauthToken;
import com.we.base.sso.form.UserLoginLogForm;
import com.we.base.sso.util.DES3;
import com.we.base.sso.util.UUIDUtil;
import com.we.base.user.dto.UserDto;
import com.we.base.user.param.UserGetParam;
import com.we.base.user.service.IUserBaseService;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.base.utils.security.EasyAES;
import com.we.biz.user.service.IUserRoleService;
import com.we.core.common.exception.impl.TimeoutException;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.MapUtil;
import com.we.core.common.util.Util;
import com.we.core.db.ds.DataSource;
import com.we.core.db.idgen.IIdGen;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisUniUtil;
import com.we.core.web.util.JsonResultUtil;
import com.we.sso.util.MvcUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@DataSource("ssoDataSource")
@Transactional(readOnly = true)
public class Oauth2LoginService implements IOauthTokenDubboService {
	@Autowired
	private IUserBaseService userBaseService;
	@Autowired
	private IUserRoleService userRoleService;
	@Autowired
	private IRegisterService registerService;
	@Autowired
	private IOauthTokenBaseService oauthTokenBaseService;
	@Autowired
	private IRedisDao redisDao;
	@Autowired
	private CasConfig casConfig;

    private static String KEY = "DES3_KEY_PLACEHOLDER";
	@Autowired
	private IMessageSender messageSender;
	@Autowired
	private IIdGen idGen;

	/**
	 * Each prefix is combined with an access token, giving three cache entries per token; they are
	 * written together with one expiry and deleted together.
	 */
	public static final String SSO_KEY_USER = "sso:user";
	public static final String SSO_KEY_TOKEN = "sso:token";
	public static final String SSO_KEY_APP = "sso:app";

	/**
	 * The form is copied into a LoginParam as is, so the password must already be plain text here;
	 * doLogin decrypts it first.
	 */
	public Map<String, Object> login(Oauth2LoginForm oauth2LoginForm) {
		UserDto userDto = this.registerService.isAllowLogin(BeanTransferUtil.toObject(oauth2LoginForm, LoginParam.class));

		return createLoginObject(userDto, oauth2LoginForm.getAppId(), oauth2LoginForm.getTerminalType(), null);
	}

	public Map<String, Object> doLogin(Oauth2LoginForm oauth2LoginForm) {
		// The client sends the password AES-encrypted; the decrypted value is written back into
		// the form so the LoginParam copied from it carries the plain password.
		String password = EasyAES.decryptString(oauth2LoginForm.getPassword());
		oauth2LoginForm.setPassword(password);

		UserDto userDto = registerService.isAllowLogin(BeanTransferUtil.toObject(oauth2LoginForm, LoginParam.class));

		return createLoginObject(userDto, oauth2LoginForm.getAppId(), oauth2LoginForm.getTerminalType(), null);
	}

	/**
	 * 免密登录。appId为5时用户名经DES3加密传入，需先解密。
	 * 
	 * @param oauth2LoginForm
	 * @return
	 */
	public Map<String, Object> loginNoPass(Oauth2LoginForm oauth2LoginForm) {

		String userName = "";
		try {
			// Decryption runs for every appId, though its result is only used when appId is 5; an
			// exception is printed and swallowed, leaving userName at its initial value.
			userName = DES3.decryptDES3(oauth2LoginForm.getName(), KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UserDto userDto;

		// Only appId 5 uses the decrypted name; any other app passes the raw form name to the
		// name-only isAllowLogin overload.
		if (oauth2LoginForm.getAppId() == 5) {
			userDto = this.registerService.isAllowLogin(userName);
		} else {
			userDto = this.registerService.isAllowLogin(oauth2LoginForm.getName());
		}

		return createLoginObject(userDto, oauth2LoginForm.getAppId(), oauth2LoginForm.getTerminalType(), null);
	}

	/**
	 * 按用户id免密登录。
	 * 
	 * @param oauth3LoginForm
	 * @return
	 */
	public Map<String, Object> loginNoPassById(Oauth3LoginForm oauth3LoginForm) {

		UserDto userDto = this.userBaseService.get(new UserGetParam(oauth3LoginForm.getUserId()));
		// This path loads the user directly rather than through isAllowLogin, so it throws its own
		// business exception when no user has that id.
		if (Util.isEmpty(userDto)) {
			throw ExceptionUtil.bEx("该用户名不存在");
		}

		return createLoginObject(userDto, oauth3LoginForm.getAppId(), oauth3LoginForm.getTerminalType(), null);
	}

	/**
	 * mobileTerminal这个值是以“#”分隔的格式，只有配置中的几个值，才能算是手机端，即
	 * terminalType==2
	 * 
	 * @param terminalType
	 * @return
	 */
	private int mergeMobileLogin(int terminalType) {
		String mobileTerminal = casConfig.getMobileTerminal();
		// Example: with mobileTerminal "3#4", terminal type 4 becomes 2 and 5 is returned
		// unchanged; an empty setting returns the input unchanged.
		if ((!Util.isEmpty(mobileTerminal)) && (mobileTerminal.split("#").length > 0)) {
			String[] mobileTerminalArray = mobileTerminal.split("#");
			for (String mobileTerminalValue : mobileTerminalArray) {
				if (String.valueOf(terminalType).equals(mobileTerminalValue)) {
					terminalType = 2;
					break;
				}
			}
		}
		return terminalType;

	}

	private Map<String, Object> createLoginObject(UserDto userDto, long appId, int terminalType, OauthTokenDto oauthTokenDto) {
		// Normalization comes first so that the token row, the kick decision and the login log all
		// use the merged terminal type.
		terminalType = mergeMobileLogin(terminalType);

		Map<String, Object> userMap = MapUtil.map();
		userMap.put("user", userDto);

		// createToken stores the row, and may kick older sessions, before the Redis writes, which
		// are keyed by its new access token.
		OauthToken oauthToken = createToken(userDto, appId, terminalType, oauthTokenDto);
		userMap.put("token", oauthToken);

		OauthApp oauthApp = new OauthApp(appId);
		userMap.put("app", oauthApp);

		// The cache lifetime is casConfig.getExpires(), the same value createToken treats as
		// seconds when it computes the row's expiry.
		RedisUniUtil.setWithExpire(redisDao, SSO_KEY_USER, oauthToken.getAccessToken(), JsonUtil.toJson(userDto), casConfig.getExpires());
		RedisUniUtil.setWithExpire(redisDao, SSO_KEY_TOKEN, oauthToken.getAccessToken(), JsonUtil.toJson(oauthToken), casConfig.getExpires());
		RedisUniUtil.setWithExpire(redisDao, SSO_KEY_APP, oauthToken.getAccessToken(), JsonUtil.toJson(oauthApp), casConfig.getExpires());

		sendMessageBatch(new UserLoginLogForm(userDto, oauthApp, terminalType));
		return userMap;
	}

	/**
	 * 在登录时，创建一个登录会话。 注意：如果开启了踢下线且terminalType不在noKick配置中，则强制下线已登录的设备。
	 * 
	 * @param userDto
	 * @param appId
	 * @param terminalType
	 * @return
	 */
	private OauthToken createToken(UserDto userDto, long appId, int terminalType, OauthTokenDto oauthTokenDto) {
		// The access token is always new; on refresh the old refresh token and its expiry are
		// carried over, so refreshing never extends the refresh lifetime.
		String accessToken = UUIDUtil.randomUUID();
		String refreshToken = Util.isEmpty(oauthTokenDto) ? UUIDUtil.randomUUID() : oauthTokenDto.getRefreshToken();
		// Example: getExpires() of 7200 gives an expiry of now plus 7,200,000 ms.
		long expires = System.currentTimeMillis() + casConfig.getExpires() * 1000;
		long refreshExpires = Util.isEmpty(oauthTokenDto) ? (System.currentTimeMillis() + casConfig.getRefreshExpires() * 1000)
				: oauthTokenDto.getRefreshExpires();

		long userId = userDto.getId();

		// Kicking happens only when rows already exist for this user, app and merged terminal
		// type, kicking is enabled, and the terminal type is not listed in noKick. On refresh the
		// row being refreshed is among these rows, so when a kick applies it is deleted before its
		// replacement is added.
		List<OauthTokenDto> oauthTokenDtos = this.oauthTokenBaseService.get(userId, appId, terminalType);

		if (!(Util.isEmpty(oauthTokenDtos))) {
			if (casConfig.getKick()) {
				boolean isKick = isKick(terminalType);
				if (isKick) {
					delToken(appId, userId, oauthTokenDtos, terminalType);

				}
			}
		}

		// The stored DTO is copied into an OauthToken, which createLoginObject returns and caches.
		return BeanTransferUtil.toObject(this.oauthTokenBaseService.addOne(new OauthTokenAddParam(accessToken, refreshToken, expires, refreshExpires, "", 1, appId, userId, terminalType)), OauthToken.class);
	}

	private boolean isKick(int terminalType) {
		String nokick = casConfig.getNoKick();
		if (!Util.isEmpty(nokick)) {
			// Entries are trimmed before comparing. Example: noKick " 2, 3 " with terminal type 3
			// returns false; an empty setting means every terminal type is kicked.
			String[] split = nokick.trim().split(",");
			for (int i = 0; i < split.length; i++) {
				if (split[i].trim().equals(String.valueOf(terminalType))) {
					return false;
				}
			}
		}
		return true;
	}

	private void delToken(long appId, long userId, List<OauthTokenDto> oauthTokenDtoList, int terminalType) {
		if (Util.isEmpty(oauthTokenDtoList)) {
			return;
		}

		// All matching rows go in one delete. The Redis entries are then removed for each token in
		// the list fetched earlier.
		this.oauthTokenBaseService.delete(userId, appId, terminalType);
		for (OauthTokenDto oauthTokenDto : oauthTokenDtoList) {
			RedisUniUtil.del(redisDao, SSO_KEY_TOKEN, oauthTokenDto.getAccessToken());
			RedisUniUtil.del(redisDao, SSO_KEY_USER, oauthTokenDto.getAccessToken());
			RedisUniUtil.del(redisDao, SSO_KEY_APP, oauthTokenDto.getAccessToken());
		}

	}

	private void delToken(OauthTokenDto oauthTokenDto) {
		if (Util.isEmpty(oauthTokenDto)) {
			return;
		}

		// Removes only this token's row by id, then its three cache entries.
		this.oauthTokenBaseService.delete(oauthTokenDto.getId());

		RedisUniUtil.del(redisDao, SSO_KEY_TOKEN, oauthTokenDto.getAccessToken());
		RedisUniUtil.del(redisDao, SSO_KEY_USER, oauthTokenDto.getAccessToken());
		RedisUniUtil.del(redisDao, SSO_KEY_APP, oauthTokenDto.getAccessToken());
	}

	public void logout() {
		String token = getAccessToken();
		// With no token, or no matching row, logout returns quietly and leaves any cache entries
		// to expire.
		if (Util.isEmpty(token)) {
			return;
		}

		OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
		if (Util.isEmpty(oauthTokenDto)) {
			return;
		}

		delToken(oauthTokenDto);
	}

	public Map<String, Object> user() {
		String token = getAccessToken();
		ExceptionUtil.checkEmpty(token, "token不能为空！");

		String userDtoJson = RedisUniUtil.get(redisDao, SSO_KEY_USER, token);
		UserDto userDto = null;
		OauthApp oauthApp = null;

		Map<String, Object> userApp = MapUtil.map();
		// The cache-hit branch does no expiry check and relies on the Redis lifetime; only the
		// table fallback compares the row's expiry with the current time.
		if (Util.isEmpty(userDtoJson)) {
			OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
			ExceptionUtil.checkEmptyBEx(oauthTokenDto, "没有登录信息，请登录！");

			boolean isTimeOut = (oauthTokenDto.getExpires() - System.currentTimeMillis()) <= 0;
			// 如果是超时了，则返回指定的状态码，让客户端拦截。

			if (isTimeOut) {
				// tokenTimeoutException always throws, so this return never completes normally.
				return tokenTimeoutException();
			}

			userDto = this.userBaseService.get(oauthTokenDto.getCreaterId());
			oauthApp = new OauthApp(oauthTokenDto.getAppId());
		} else {
			userDto = JsonUtil.fromJson(userDtoJson, UserDto.class);

			String oauthAppJson = RedisUniUtil.get(this.redisDao, SSO_KEY_APP, token);
			oauthApp = JsonUtil.fromJson(oauthAppJson, OauthApp.class);
			// The app entry can be missing while the user entry is present, so the app id is read
			// from the token row instead.
			if (Util.isEmpty(oauthApp)) {
				OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
				oauthApp = new OauthApp(oauthTokenDto.getAppId());
			}
		}

		userApp.put("user", userDto);
		userApp.put("app", oauthApp);
		return userApp;
	}

	/**
	 * Uses the same cache-then-table lookup as user(), but takes the token as an argument and does
	 * no expiry check.
	 */
	public UserDto getByAccessToken(String token) {

		String userDtoJson = RedisUniUtil.get(redisDao, SSO_KEY_USER, token);
		UserDto userDto = null;

		if (Util.isEmpty(userDtoJson)) {
			OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
			ExceptionUtil.checkEmptyBEx(oauthTokenDto, "没有登录信息，请登录！");

			userDto = this.userBaseService.get(oauthTokenDto.getCreaterId());
		} else {
			userDto = JsonUtil.fromJson(userDtoJson, UserDto.class);
		}

		return userDto;
	}

	public Map<String, Object> loginPreciseQuestionBank(Oauth2LoginForm oauth2LoginForm) {
		UserDto userDto = this.registerService.isAllowLogin(BeanTransferUtil.toObject(oauth2LoginForm, LoginParam.class));

		List<RoleDto> roleDtos = userRoleService.list4RoleByUserId(userDto.getId());
		// Login is allowed only when one of the user's roles has an id equal to the
		// PRECISEQUESTIONBANKMANAGER key; otherwise a business exception is thrown.
		long count = roleDtos.stream().filter(e -> {
			return e.getId() == RoleTypeEnum.PRECISEQUESTIONBANKMANAGER.intKey();
		}).count();
		if (count == 0) {
			throw ExceptionUtil.bEx("该用户名没权限");
		}

		return createLoginObject(userDto, oauth2LoginForm.getAppId(), oauth2LoginForm.getTerminalType(), null);
	}

	private Map<String, Object> tokenTimeoutException() {
		// Sets the response status from the TIMEOUT key parsed as an int, then always throws; the
		// Map return type only lets callers write return.
		MvcUtil.getResponse().setStatus(Integer.parseInt(JsonResultUtil.StatusCode.TIMEOUT.key()));

		throw new TimeoutException("登录超时，请登录！");
	}

	public Map<String, Object> refresh() {
		String token = getRefreshToken();
		ExceptionUtil.checkEmpty(token, "token不能为空！");

		OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByRefreshToken(token);
		ExceptionUtil.checkEmptyBEx(oauthTokenDto, "没有登录信息，请登录！");

		// Refresh is judged by refreshExpires, not by the access-token expiry; the old row is
		// passed on so its refresh token is reused.
		boolean isTimeOut = (oauthTokenDto.getRefreshExpires() - System.currentTimeMillis()) <= 0;
		if (isTimeOut) {
			tokenTimeoutException();
		}

		return createLoginObject(this.userBaseService.get(oauthTokenDto.getCreaterId()), oauthTokenDto.getAppId(), oauthTokenDto.getTerminalType(), oauthTokenDto);
	}

	public String getAccessToken4RefreshToken() {
		String token = getRefreshToken();
		ExceptionUtil.checkEmpty(token, "token不能为空！");

		OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByRefreshToken(token);
		ExceptionUtil.checkEmptyBEx(oauthTokenDto, "没有登录信息，请登录！");

		// Returns the stored access token without checking either expiry.
		return oauthTokenDto.getAccessToken();
	}

	public void check() {
		String token = getAccessToken();
		ExceptionUtil.checkEmpty(token, "token不能为空！");

		String tokenDtoJson = RedisUniUtil.get(redisDao, SSO_KEY_TOKEN, token);
		long expires = 0;
		if (Util.isEmpty(tokenDtoJson)) {
			OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
			ExceptionUtil.checkEmptyBEx(oauthTokenDto, "没有登录信息，请登录！");

			expires = oauthTokenDto.getExpires();
		} else {
			OauthToken oauthToken = JsonUtil.fromJson(tokenDtoJson, OauthToken.class);

			expires = oauthToken.getExpires();
		}

		boolean isTimeOut = (expires - System.currentTimeMillis()) <= 0;
		if (isTimeOut) {
			// A timeout here throws a pEx and sets no response status, unlike
			// tokenTimeoutException.
			throw ExceptionUtil.pEx("登录超时，请登录！");
		}
	}

	public UserDto isAllowLogin(Oauth2LoginForm loginForm) {
		// Only the name and password are copied, unlike login, which copies the whole form.
		return this.registerService.isAllowLogin(new LoginParam(loginForm.getName(), loginForm.getPassword()));
	}

	private String getAccessToken() {
		String accessToken = MvcUtil.getRequest().getParameter("accessToken");
		// A non-empty header overrides the request parameter; when both are absent the parameter's
		// value, possibly null, is returned.
		if (!Util.isEmpty(MvcUtil.getRequest().getHeader("accessToken"))) {
			accessToken = MvcUtil.getRequest().getHeader("accessToken");
		}

		return accessToken;
	}

	private String getRefreshToken() {
		String refreshToken = MvcUtil.getRequest().getParameter("refreshToken");
		if (!Util.isEmpty(MvcUtil.getRequest().getHeader("refreshToken"))) {
			refreshToken = MvcUtil.getRequest().getHeader("refreshToken");
		}

		return refreshToken;
	}

	public OauthTokenDto createOauthToken4Login(long userId, long appId, int terminalType) {
		UserDto userDto = userBaseService.get(userId);
		// Goes through the full login flow (kick check, caching, log message) and returns only the
		// token part.
		Map<String, Object> map = createLoginObject(userDto, appId, terminalType, null);
		OauthToken token = (OauthToken) map.get("token");

		return BeanTransferUtil.toObject(token, OauthTokenDto.class);
	}

	public void logout(String token) {

		OauthTokenDto oauthTokenDto = this.oauthTokenBaseService.getByAccessToken(token);
		if (Util.isEmpty(oauthTokenDto)) {
			return;
		}

		delToken(oauthTokenDto);
	}

	public OauthTokenDto getToken(long userId, long appId, int terminalType) {
		// The lookup uses terminalType as given, while rows are stored under the merged type. Any
		// existing row is returned without an expiry check, taking the last element of the list.
		List<OauthTokenDto> oauthTokenDtos = this.oauthTokenBaseService.get(userId, appId, terminalType);
		if (!Util.isEmpty(oauthTokenDtos)) {
			return oauthTokenDtos.get(oauthTokenDtos.size() - 1);
		}
		return this.createOauthToken4Login(userId, appId, terminalType);
	}

	public void sendMessageBatch(UserLoginLogForm userLoginLogForm) {
		String topic = TopicTypeEnum.USER_LOGIN_LOG_TOPIC.value();

		if (!Util.isEmpty(userLoginLogForm)) {
			// Each message gets a fresh id from idGen and the current time, and the topic value is
			// passed both as the topic and as a message field; a null form sends nothing.
			long id = this.idGen.getId();
			Long timestamp = DateTimeUtil.nowDateTime().getTime();

			MessageDto dto = new MessageDto(id, topic, timestamp, topic, userLoginLogForm);

			this.messageSender.send(topic, dto);
		}

	}
}
