/*
 * Checks the Base64 helper against a known encoding, a decode across an embedded line break, and
 * null for malformed or null input.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Base642Test {

	@Test
	public void encodesAndDecodesStandardBase64() {
		byte[] data = "any carnal pleas".getBytes();
		assertEquals("YW55IGNhcm5hbCBwbGVhcw==", Base642.encode(data));
		assertArrayEquals(data, Base642.decode("YW55IGNh\ncm5hbCBwbGVhcw=="));
	}

	@Test
	public void badInputDecodesToNull() {
		// Five characters do not form whole four-character groups, and '$' is outside the
		// alphabet.
		assertNull(Base642.decode("YW55I"));
		assertNull(Base642.decode("YW5$IGNh"));
		assertNull(Base642.decode(null));
	}
}
