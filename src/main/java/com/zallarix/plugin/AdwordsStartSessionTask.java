/*
 * Turns on AdWords automated usage reporting for the analytics object's conversion id, using
 * AnalyticsAdwords.activity's application context.
 */
package com.zallarix.plugin;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;

class AdwordsStartSessionTask implements Runnable {
	final AnalyticsAdwords analytics;

	AdwordsStartSessionTask(AnalyticsAdwords analytics) {
		this.analytics = analytics;
	}

	public void run() {
		AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
				AnalyticsAdwords.activity.getApplicationContext(), analytics.conversionId);
	}
}
