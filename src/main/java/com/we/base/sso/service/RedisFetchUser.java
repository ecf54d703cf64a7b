/*
 * Resolves the current user from the request token. getCurrentUserId delegates to an
 * ILoginService, the exception variant adds a timeout check, and getCurrentUser loads the full
 * user. ssoConfig and redisLoginService are not autowired and have to be set through the
 * Lombok-generated setters before use.
 */
package com.we.base.sso.service;

import com.we.base.user.dto.UserDto;
import com.we.base.user.service.IUserBaseService;
import com.we.business.user.service.IFetchUser;
import com.we.core.common.exception.impl.TimeoutException;
import com.we.core.common.util.Util;
import com.we.sso.config.SSoConfig;
import com.we.sso.interfaces.ILoginService;
import com.we.sso.util.MvcUtil;
import com.we.sso.util.TokenUtil;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;

@Data
public class RedisFetchUser implements IFetchUser {

    /**
     * fetchUser未找到user,返回的id
     */
    private static final long NOT_FIND_ID = 0L;

    private SSoConfig ssoConfig;

    private ILoginService redisLoginService;

    @Autowired
    private IUserBaseService userBaseService;

    public Long getCurrentUserId() {
        String token = TokenUtil.getToken(MvcUtil.getRequest(), ssoConfig.getCookieKey());
        if (Util.isEmpty(token)) return NOT_FIND_ID;

        return redisLoginService.fetch(token);
    }

    public Long getCurrentUserIdWithEx() {
        Long userId = getCurrentUserId();
        if (userId <= 0) {
            throw new TimeoutException("请重新登录");
        }
        return userId;
    }

    @Override
    public UserDto getCurrentUser() {
        // The login check runs before the user query, so a missing session throws TimeoutException
        // instead of querying with id 0.
        return userBaseService.get(getCurrentUserIdWithEx());
    }

}
