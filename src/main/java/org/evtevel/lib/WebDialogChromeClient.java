/*
 * Each JavaScript dialog from the web view is shown as an AlertDialog on the handler's activity.
 * Its button listeners complete the JsResult that the page's script waits on.
 */
package org.evtevel.lib;

import android.support.v7.app.AlertDialog;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web view's JavaScript alert, confirm and prompt as dialogs over the game.
 */
class WebDialogChromeClient extends WebChromeClient {
	final EngineHandler handler;

	WebDialogChromeClient(EngineHandler handler) {
		this.handler = handler;
	}

	/**
	 * Back and outside taps are disabled, so the JavaScript result is completed only through a
	 * button and is never left pending.
	 */
	private AlertDialog.Builder builder(String message) {
		return new AlertDialog.Builder(handler.activityRef.get(), R.style.Theme_AppCompat_Light_Dialog_Alert)
				.setMessage(message)
				.setCancelable(false);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// With no activity, returning false lets the WebView handle the dialog its own way.
		if (handler.activityRef.get() == null)
			return false;
		builder(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result)).show();
		// Returning true tells the WebView that this code shows the dialog and its listener
		// completes the result.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		if (handler.activityRef.get() == null)
			return false;
		builder(message).setPositiveButton(android.R.string.ok, new JsConfirmClickListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsCancelClickListener(this, result)).show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (handler.activityRef.get() == null)
			return false;
		// OK goes to a prompt-specific listener, while cancel reuses the confirm's cancel
		// listener, since a JsPromptResult is also a JsResult.
		builder(message).setPositiveButton(android.R.string.ok, new JsConfirmPromptListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsCancelClickListener(this, result)).show();
		return true;
	}
}
