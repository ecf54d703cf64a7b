/*
 * Wraps a user id for UserBaseService.get.
 */
package com.we.base.user.param;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserGetParam {
	private long id;
}
