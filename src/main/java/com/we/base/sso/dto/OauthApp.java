/*
 * Wraps an app id for the login log entry.
 */
package com.we.base.sso.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class OauthApp {
	private long appId;
}
