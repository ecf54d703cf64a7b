/*
 * Hands out numeric ids.
 */
package com.we.core.db.idgen;

public interface IIdGen {
	long getId();
}
