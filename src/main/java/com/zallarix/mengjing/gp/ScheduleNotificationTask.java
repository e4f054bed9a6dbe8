/*
 * Runnable that packs the game's notification request into a DYNotificationMessage and hands it to
 * the notification service. It uses a start intent typed as a message added from the game. The
 * relative delay becomes an absolute due time in Unix seconds at the moment the task runs, not
 * when it was created.
 */
package com.zallarix.mengjing.gp;

import android.content.Intent;

import com.evtevel.extend.DYNotificationMessage;

final class ScheduleNotificationTask implements Runnable {

	final int repeatType;
	final String title;
	final String message;
	final int delaySeconds;
	final int tag;
	final boolean useSound;
	final String soundPath;

	ScheduleNotificationTask(int _tag, String _title, String _message, int _delay, int _repeatType, boolean _sound, String _sndpath) {
		tag = _tag;
		title = _title;
		message = _message;
		delaySeconds = _delay;
		repeatType = _repeatType;
		useSound = _sound;
		soundPath = _sndpath;
	}

	@Override
	public void run() {
		// The message object is stored under an extra key equal to the main activity name, so the
		// service must read it with that same key.
		String CURRENT_ACTIVITY_NAME_KEY = GameActivity.MAIN_ACTIVITY_NAME;
		DYNotificationMessage message_data = new DYNotificationMessage();
		message_data._tag = tag;
		message_data._title = title;
		message_data._message = message;
		// Due time in seconds, e.g. now 1000 s plus a 60 s delay gives 1060.
		message_data._notifTime = System.currentTimeMillis() / 1000 + delaySeconds;
		message_data._repeatType = repeatType;
		message_data._bUseSound = useSound;
		message_data._soundPath = soundPath;

		Intent intent = new Intent();
		intent.setClass(GameActivity.currentActivity, DYNotificationService.class);
		intent.putExtra(CURRENT_ACTIVITY_NAME_KEY, message_data);
		intent.putExtra(GameActivity.SERVICE_START_TYPE, GameActivity.SERVICE_ADD_MSG_FROM_GAME);
		GameActivity.currentActivity.startService(intent);
	}
}
