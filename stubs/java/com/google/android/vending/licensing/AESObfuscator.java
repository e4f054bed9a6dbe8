/*
 * Stand-in for Google Play licensing (LVL): the obfuscator keyed by a salt, the package and the
 * device id. The stand-in policy stores nothing, so there is nothing to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
