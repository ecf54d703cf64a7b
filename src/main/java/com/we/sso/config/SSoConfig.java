/*
 * Binds the cookieKey setting under the sso prefix.
 */
package com.we.sso.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("sso")
public class SSoConfig {
	private String cookieKey;
}
