/*
 * Runnable that starts the notification service with the remove-one request type and the given
 * tag, so the service removes the notification matching that tag.
 */
package com.zallarix.mengjing.gp;

import android.content.Intent;

final class RemoveNotificationTask implements Runnable {

	final int removeTag;

	RemoveNotificationTask(int tag) {
		removeTag = tag;
	}

	@Override
	public void run() {
		Intent intent = new Intent();
		intent.setClass(GameActivity.currentActivity, DYNotificationService.class);
		intent.putExtra(GameActivity.SERVICE_START_TYPE, GameActivity.SERVICE_REMOVE_NOTIF_MSG);
		intent.putExtra(GameActivity.SERVICE_REMOVE_TAG, removeTag);
		GameActivity.currentActivity.startService(intent);
	}
}
