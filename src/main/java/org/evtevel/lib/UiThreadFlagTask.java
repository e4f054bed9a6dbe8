package org.evtevel.lib;

import android.view.WindowManager;

/**
 * Keeps the screen on while the flag is set; clearing it lets the screen sleep again.
 */
final class UiThreadFlagTask implements Runnable {
	final Cocos2dxActivity activity;
	final boolean flag;

	UiThreadFlagTask(Cocos2dxActivity activity, boolean flag) {
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void run() {
		if (flag) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
