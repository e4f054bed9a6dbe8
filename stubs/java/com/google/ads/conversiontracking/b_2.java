/*
 * Stand-in for the AdWords conversion tracking SDK's AdWordsConversionReporter (under the
 * obfuscated name the code calls): reportWithConversionId(Context, conversionId, label, value,
 * isRepeatable) as a(...). The conversion server is not here: the ping the SDK would send is kept
 * in `pings`. A conversion that is not repeatable is reported once per install.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
	public static final List<String> pings = new ArrayList<String>();

	public static void a(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		SharedPreferences reported = context.getSharedPreferences("google_conversion", Context.MODE_PRIVATE);
		String key = conversionId + " " + label;
		if (!isRepeatable) {
			if (reported.getBoolean(key, false)) {
				return;
			}
			reported.edit().putBoolean(key, true).apply();
		}
		Uri.Builder ping = Uri.parse("https://www.googleadservices.com/pagead/conversion/").buildUpon()
				.appendPath(String.valueOf(conversionId)).appendQueryParameter("label", String.valueOf(label))
				.appendQueryParameter("bundleid", context.getPackageName());
		if (value != null) {
			ping.appendQueryParameter("value", value);
		}
		synchronized (pings) {
			pings.add(ping.build().toString());
		}
	}
}
