/*
 * Binds the properties under the cas prefix; kick is a Boolean and stays null when unset, while
 * the primitive expiry fields default to zero.
 */
package com.we.base.sso.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties("cas")
public class CasConfig {
	private String mobileTerminal;
	private long expires;
	private long refreshExpires;
	private Boolean kick;
	private String noKick;
}
