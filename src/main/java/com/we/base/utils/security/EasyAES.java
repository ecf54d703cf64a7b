/*
 * Decrypts Base64 text with a JCE cipher named only by the algorithm, using either the built-in
 * AES key or a key the caller supplies.
 */
package com.we.base.utils.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class EasyAES {
	private static final String KEY = "we.sso.easy.aes!";

	public static String decryptString(String text) {
		// The key's UTF-8 bytes must form a valid AES key length.
		return decrypt("AES", KEY.getBytes(StandardCharsets.UTF_8), text);
	}

	/** Base64 text decrypted with algorithm/ECB/PKCS5Padding. */
	@SneakyThrows
	public static String decrypt(String algorithm, byte[] key, String text) {
		// A new Cipher is made on each call because Cipher instances hold state; checked failures
		// such as bad padding escape unchecked through SneakyThrows.
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
