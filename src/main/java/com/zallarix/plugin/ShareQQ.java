package com.zallarix.plugin;

import android.content.Intent;

/**
 * The QQ plug-in's hook into the activity's results. This build has no QQ share or login, so no
 * QQ request is ever outstanding and no result is QQ's.
 */
public class ShareQQ {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
