/*
 * Implements the share plug-in interface, but only share does work. It builds a plain-text send
 * intent and starts the chooser on the main thread, and shareResult passes outcomes to
 * ShareWrapper with the instance set by the last constructor call. The constructor must run before
 * share, since both static fields are set there.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

/**
 * Share through the system's chooser (ACTION_SEND text); the chooser answers with request
 * REQUEST_CODE_SHARESYS in Cocos2dxActivity.onActivityResult.
 */
public class ShareSysActivity implements InterfaceShare {
	static Activity activity = null;
	private static ShareSysActivity instance = null;

	public ShareSysActivity(Context context) {
		activity = (Activity) context;
		instance = this;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
	}

	@Override
	public void login(Hashtable<String, String> cpInfo) {
	}

	@Override
	public void logout() {
	}

	/** shareText, with webLink after it, and linkTitle as the subject. */
	@Override
	public void share(Hashtable<String, String> shareInfo) {
		String text = shareInfo.get("shareText");
		String webLink = shareInfo.get("webLink");
		// An empty link is ignored, and a link with no text becomes the whole text: text "a" with
		// link "u" gives "a u", while null text with "u" gives "u".
		if (webLink != null && webLink.length() != 0) {
			text = text != null ? text + " " + webLink : webLink;
		}
		// Missing or empty text is rejected before any intent is built.
		if (text == null || text.length() == 0) {
			shareResult(1, "params error!");
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.get("linkTitle"));
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				try {
					activity.startActivityForResult(Intent.createChooser(intent, null),
							Cocos2dxActivity.REQUEST_CODE_SHARESYS);
				} catch (Exception e) {
					shareResult(1, "share failed");
				}
			}
		});
	}

	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return "";
	}

	@Override
	public String getPluginVersion() {
		return "";
	}

	/**
	 * When no instance has been constructed yet, the result is only logged to the engine and never
	 * reaches native code.
	 */
	public static void shareResult(int ret, String msg) {
		if (instance == null) {
			Cocos2dxHelper.LogToEngine("ShareSysActivity-->shareResult:Error,mShareAdapter is null!");
		} else {
			ShareWrapper.onShareResult(instance, ret, msg);
		}
	}
}
