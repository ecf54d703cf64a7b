/*
 * Decrypts Base64 DESede text; the key's UTF-8 bytes are cut or zero-padded to the 24 bytes DESede
 * needs.
 */
package com.we.base.sso.util;

import com.we.base.utils.security.EasyAES;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DES3 {
	public static String decryptDES3(String data, String key) throws Exception {
		return EasyAES.decrypt("DESede", Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), data);
	}
}
