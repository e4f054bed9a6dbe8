/*
 * Stand-in for the AdWords conversion tracking SDK's AdWordsAutomatedUsageReporter: turns the
 * SDK's usage reporting for a conversion id on and off; `enabled` holds the ids it is on for
 * (there is no server to report to).
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class AdWordsAutomatedUsageReporter {
	public static final Set<String> enabled = new HashSet<String>();

	public static synchronized void enableAutomatedUsageReporting(Context context, String conversionId) {
		enabled.add(conversionId);
	}

	public static synchronized void disableAutomatedUsageReporting(Context context, String conversionId) {
		enabled.remove(conversionId);
	}
}
