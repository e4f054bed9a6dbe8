/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), under the
 * obfuscated names the code calls: a() is getInstance(), d() is getToken(). It makes the id and
 * the token of this install here; no Firebase server is reached.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.UUID;

public class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final String token;

	private FirebaseInstanceId() {
		byte[] secret = new byte[24];
		new SecureRandom().nextBytes(secret);
		StringBuilder builder = new StringBuilder(UUID.randomUUID().toString().replace("-", "").substring(0, 22)).append(':');
		for (byte b : secret) {
			builder.append(String.format("%02x", b));
		}
		token = builder.toString();
	}

	public static synchronized FirebaseInstanceId a() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/** The registration token: "<instance id>:<secret>". */
	public String d() {
		return token;
	}
}
