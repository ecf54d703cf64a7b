/*
 * Role type constants, each carrying an integer key that intKey returns.
 */
package com.we.base.common.enums;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum RoleTypeEnum {
	PRECISEQUESTIONBANKMANAGER(9);

	private final int key;

	public int intKey() {
		return key;
	}
}
