/*
 * Stand-in for Google Play licensing (LVL): the licence server check. There is no licence server
 * here, so every check is refused (Policy.NOT_LICENSED); nothing makes it pass.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}
}
