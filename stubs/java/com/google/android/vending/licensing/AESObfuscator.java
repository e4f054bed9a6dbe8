/*
 * Stand-in for Google Play licensing (LVL): the obfuscator keyed by a salt, the package and the
 * device id. The stand-in policy stores nothing, so it holds only its key parts.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	final byte[] salt;
	final String applicationId;
	final String deviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
