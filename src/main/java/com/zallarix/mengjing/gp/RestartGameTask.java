/*
 * Runnable that restarts the game. It schedules a relaunch of GameActivity with the alarm manager
 * after delaySeconds, then finishes the activity and exits the process. If the alarm service is
 * missing or any step throws, the error is logged to Android and the engine and the process keeps
 * running.
 */
package com.zallarix.mengjing.gp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.evtevel.lib.Cocos2dxHelper;

final class RestartGameTask implements Runnable {

	final float delaySeconds;

	RestartGameTask(float seconds) {
		delaySeconds = seconds;
	}

	@Override
	public void run() {
		try {
			Intent intent = new Intent(GameActivity.currentActivity, GameActivity.class);
			// CLEAR_TASK together with NEW_TASK makes the relaunched activity start in a fresh
			// task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			final PendingIntent restartIntent = PendingIntent.getActivity(GameActivity.currentActivity.getApplicationContext(), 0, intent,
					0);
			final AlarmManager mgr = (AlarmManager) GameActivity.currentActivity.getApplicationContext()
					.getSystemService(
							Context.ALARM_SERVICE);
			if (mgr != null) {
				// 在 delaySeconds 秒后重启应用
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + (long) (delaySeconds * 1000.0f), restartIntent);
				GameActivity.currentActivity.finish();
				// Exit must come after the alarm is set; otherwise nothing would bring the game
				// back.
				System.exit(0);
			}
			else
			{
				Log.e("GameActivity","Exception:alarmManager is null!");
				Cocos2dxHelper.nativeLogToEngine("Exception->restartGameWithKillProcess:alarmManager is null!");
			}
		}  catch (Exception e) {
			e.printStackTrace();
			Cocos2dxHelper.nativeLogToEngine("Exception->restartGameWithKillProcess:"+e.getMessage());
		}
	}
}
