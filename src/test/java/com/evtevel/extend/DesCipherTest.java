/*
 * Checks that DES encryption with an eight-character key produces text already in upper case and
 * that decrypting it with the same key returns the plain text.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DesCipherTest {

	@Test
	public void desRoundTripsInUpperCaseHex() throws Exception {
		String secret = DesCipher.encrypt("order=42", "k3y-8chr");
		assertEquals(secret.toUpperCase(), secret);
		assertEquals("order=42", DesCipher.decrypt(secret, "k3y-8chr"));
	}
}
