package org.evtevel.lib;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download from the web view over the game is handed to the system (the browser).
 */
class WebDownloadListener implements DownloadListener {
	final EngineHandler handler;

	WebDownloadListener(EngineHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Cocos2dxActivity activity = handler.activityRef.get();
		if (activity == null)
			return;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			Cocos2dxHelper.nativeLogToEngine("Exception->WebView download:" + e.getMessage());
		}
	}
}
