/*
 * Timer task that, on each tick, passes the current Unix time in whole seconds to the notification
 * service's due-notification check.
 */
package com.zallarix.mengjing.gp;

import java.util.TimerTask;

class NotificationTickTask extends TimerTask {

	final DYNotificationService service;

	NotificationTickTask(DYNotificationService srv) {
		service = srv;
	}

	@Override
	public void run() {
		// Milliseconds are divided by 1000 and truncated, so 5,999 ms becomes 5 s.
		int utc_now = (int) (System.currentTimeMillis() / 1000);
		service.showDueNotifications(utc_now);
	}
}
