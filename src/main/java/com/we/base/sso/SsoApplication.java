/*
 * Boots the Spring application, scanning every package under com.we so that components from the
 * shared packages are registered too. It also defines the RedisFetchUser bean by hand, handing it
 * the SSO settings and the login service.
 */
package com.we.base.sso;

import com.we.base.sso.service.RedisFetchUser;
import com.we.sso.config.SSoConfig;
import com.we.sso.interfaces.ILoginService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication(scanBasePackages = "com.we")
public class SsoApplication {
	public static void main(String[] args) {
		SpringApplication.run(SsoApplication.class, args);
	}

	@Bean
	public RedisFetchUser redisFetchUser(SSoConfig ssoConfig, ILoginService redisLoginService) {
		RedisFetchUser redisFetchUser = new RedisFetchUser();
		redisFetchUser.setSsoConfig(ssoConfig);
		redisFetchUser.setRedisLoginService(redisLoginService);
		return redisFetchUser;
	}
}
