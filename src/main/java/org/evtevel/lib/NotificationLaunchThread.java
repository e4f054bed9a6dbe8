package org.evtevel.lib;

/**
 * Notes in the local notification log that the game was opened from a notification.
 */
class NotificationLaunchThread extends Thread {
	final Cocos2dxActivity activity;

	NotificationLaunchThread(Cocos2dxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Cocos2dxActivity.writeNotifyTimeToFile("open from notification:", activity.getFilesDir().getAbsolutePath());
	}
}
