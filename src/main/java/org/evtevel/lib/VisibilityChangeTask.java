package org.evtevel.lib;

/**
 * Hides the navigation bar again after the system UI showed it.
 */
final class VisibilityChangeTask implements Runnable {
	final Cocos2dxActivity.UiVisibilityListener listener;

	VisibilityChangeTask(Cocos2dxActivity.UiVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Cocos2dxActivity.hideNavigation();
	}
}
