/*
 * Opens the engine's web browser through the helper on the GL thread and inspects it through its
 * views. With the seventh argument false it shows a dialog over the game, and with it true it
 * starts a browser activity of its own. The dialog tests cover the loaded URL, window width, title
 * and close button visibility, cache mode, and the page's confirm and file-chooser hooks.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.view.View;

import com.zallarix.mengjing.gp.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Game;

/** The engine's web browsers: the dialog over the game and the portrait browser screen. */
@RunWith(RobolectricTestRunner.class)
public class DYWebBrowserTest {

	/**
	 * Opens a 300 by 200 browser that differs only in the two flags under test, and takes the
	 * newest dialog to be the browser.
	 */
	private DYWebBrowserDialog openDialog(GameActivity game, boolean hideClose, boolean useCache) throws Exception {
		Game.onGlThread(game, () -> Cocos2dxHelper.openWebBrowser("https://example.org/news", 300, 200,
				true, true, 60, false, hideClose, useCache));
		return (DYWebBrowserDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogShowsThePageWithItsBarsAndCloses() throws Exception {
		GameActivity game = Game.start();
		DYWebBrowserDialog dialog = openDialog(game, false, true);
		assertTrue(dialog.isShowing());
		// The shadow web view records the last URL it was asked to load.
		assertEquals("https://example.org/news", shadowOf(dialog.views.webView).getLastLoadedUrl());
		assertEquals(300, dialog.getWindow().getAttributes().width);
		assertEquals(View.VISIBLE, dialog.views.title.getVisibility());
		// With the cache flag on, the default cache mode is used; with it off the mode is
		// LOAD_NO_CACHE, as the next test shows.
		assertEquals(WebSettings.LOAD_DEFAULT, dialog.views.webView.getSettings().getCacheMode());

		dialog.views.closeButton.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void closeButtonCanBeHiddenAndTheCacheTurnedOff() throws Exception {
		DYWebBrowserDialog dialog = openDialog(Game.start(), true, false);
		assertEquals(View.GONE, dialog.views.closeButton.getVisibility());
		assertEquals(WebSettings.LOAD_NO_CACHE, dialog.views.webView.getSettings().getCacheMode());
	}

	@Test
	public void pageConfirmIsAnsweredByTheUser() throws Exception {
		DYWebBrowserDialog dialog = openDialog(Game.start(), false, true);
		final boolean[] confirmed = {false};
		// The receiver sets the flag once the result is completed, here by confirming.
		JsResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = true;
			}
		});
		WebChromeClient chrome = shadowOf(dialog.views.webView).getWebChromeClient();
		// Returning true means the client answers the confirm itself, here with an alert whose
		// positive button is clicked next.
		assertTrue(chrome.onJsConfirm(dialog.views.webView, "u", "sure?", result));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(confirmed[0]);
	}

	@Test
	public void pageFileChooserGetsThePickedFile() throws Exception {
		GameActivity game = Game.start();
		DYWebBrowserDialog dialog = openDialog(game, false, true);
		final Uri[][] picked = {null};
		ValueCallback<Uri[]> callback = value -> picked[0] = value;
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[]{"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
		};
		// The chooser starts an activity for result under the activity's file-chooser request
		// code.
		assertTrue(shadowOf(dialog.views.webView).getWebChromeClient().onShowFileChooser(dialog.views.webView, callback, params));
		assertEquals(Cocos2dxActivity.REQUEST_CODE_FILECHOOSER, shadowOf(game).getNextStartedActivityForResult().requestCode);

		Uri file = Uri.parse("content://media/images/5");
		// The picked URI in the result reaches the page's callback as a one-element array.
		shadowOf(game).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(file, picked[0][0]);
	}

	@Test
	public void modalBrowserIsAPortraitScreenOfItsOwn() throws Exception {
		GameActivity game = Game.start();
		// These arguments start a separate browser activity instead of showing a dialog.
		Game.onGlThread(game, () -> Cocos2dxHelper.openWebBrowser("https://example.org/help", 0, 0,
				false, false, 60, true, false, true));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DYWebBrowserActivity.class.getName(), intent.getComponent().getClassName());

		// The started intent is used to build that activity, so its own setup loads the page.
		DYWebBrowserActivity browser = Robolectric.buildActivity(DYWebBrowserActivity.class, intent).setup().get();
		assertEquals("https://example.org/help", shadowOf(browser.views.webView).getLastLoadedUrl());
		// In this screen the title is invisible, whereas the dialog above shows it.
		assertEquals(View.INVISIBLE, browser.views.title.getVisibility());
		// Closing finishes the browser activity.
		browser.views.closeButton.performClick();
		assertTrue(browser.isFinishing());
	}
}
