/*
 * Runnable that asks the current game activity to offer a home-screen shortcut using the app name
 * and icon.
 */
package com.zallarix.mengjing.gp;

final class AddShortcutDialogTask implements Runnable {

	AddShortcutDialogTask() {
	}

	@Override
	public void run() {
		GameActivity.currentActivity.showAddShortcutDialog(
			GameActivity.currentActivity.getString(R.string.app_name),
			R.mipmap.icon
			);
	}
}
