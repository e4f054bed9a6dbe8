/*
 * Turns off AdWords automated usage reporting for the analytics object's conversion id, using
 * AnalyticsAdwords.activity's application context.
 */
package com.zallarix.plugin;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;

class AdwordsStopSessionTask implements Runnable {
	final AnalyticsAdwords analytics;

	AdwordsStopSessionTask(AnalyticsAdwords analytics) {
		this.analytics = analytics;
	}

	public void run() {
		AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(
				AnalyticsAdwords.activity.getApplicationContext(), analytics.conversionId);
	}
}
