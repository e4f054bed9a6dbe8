/*
 * Runnable that starts the notification service with an intent whose start-type extra carries the
 * remove-all-notifications value; the service handles that request.
 */
package com.zallarix.mengjing.gp;

import android.content.Intent;

final class CancelAllNotificationsTask implements Runnable {

	CancelAllNotificationsTask() {
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(GameActivity.currentActivity, DYNotificationService.class);
		intent.putExtra(GameActivity.SERVICE_START_TYPE, GameActivity.SERVICE_REMOVE_ALL_NOTIFS_MSG);
		GameActivity.currentActivity.startService(intent);
	}
}
