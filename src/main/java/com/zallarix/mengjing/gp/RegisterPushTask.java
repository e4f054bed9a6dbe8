/*
 * Runnable that initialises the push SDK with RemotePushHandler as its event handler class and the
 * current activity.
 */
package com.zallarix.mengjing.gp;

import com.zallarix.pushservice.sdk.ZallarixPushProxy;

final class RegisterPushTask implements Runnable {

	RegisterPushTask() {
	}

	@Override
	public void run() {
		ZallarixPushProxy.init(RemotePushHandler.class, GameActivity.currentActivity, true);
	}
}
