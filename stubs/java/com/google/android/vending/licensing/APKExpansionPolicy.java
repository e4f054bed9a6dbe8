/*
 * Stand-in for Google Play licensing (LVL): the policy that keeps the expansion files a licensed
 * answer lists. No answer here is licensed, so after resetPolicy it lists none.
 */
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class APKExpansionPolicy implements Policy {
	private final List<String> urls = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private final List<Long> sizes = new ArrayList<Long>();

	public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
	}

	public void resetPolicy() {
		urls.clear();
		names.clear();
		sizes.clear();
	}

	public int getExpansionURLCount() {
		return urls.size();
	}

	public String getExpansionURL(int index) {
		return index < urls.size() ? urls.get(index) : null;
	}

	public String getExpansionFileName(int index) {
		return index < names.size() ? names.get(index) : null;
	}

	public long getExpansionFileSize(int index) {
		return index < sizes.size() ? sizes.get(index) : -1;
	}
}
