/*
 * Stand-in for Google Play licensing (LVL): the policy that keeps the expansion files a licensed
 * answer lists. No answer here is licensed, so it lists none.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy implements Policy {
	public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
	}

	public void resetPolicy() {
	}

	public int getExpansionURLCount() {
		return 0;
	}

	public String getExpansionURL(int index) {
		return null;
	}

	public String getExpansionFileName(int index) {
		return null;
	}

	public long getExpansionFileSize(int index) {
		return -1;
	}
}
