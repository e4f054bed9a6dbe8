/*
 * Tests that engine calls on Cocos2dxHelper bring up the right Android screens: alert dialogs
 * whose clicks report a button index back to the engine, a fatal dialog that finishes the game,
 * browser and settings intents, a web view over the game, and a web page's confirm dialog. Each
 * test starts its own GameActivity with Game.start. It passes the engine call to Game.onGlThread
 * and then runs Game.idle so that posted UI work is done. Only after that does it inspect
 * Robolectric shadows and the engine calls kept in EngineRecord.
 */
package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zallarix.mengjing.gp.GameActivity;

import host.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.engine.EngineRecord;

/** The engine's requests for screens over the game: dialogs, pages, web views. */
@RunWith(RobolectricTestRunner.class)
public class EngineHandlerTest {

	/**
	 * Returns the newest dialog only when it is an AlertDialog, and null otherwise.
	 * getLatestDialog can still hold a dialog from earlier in the same test, so a caller expecting
	 * null must reset ShadowDialog first.
	 */
	private static AlertDialog engineCall(GameActivity activity, Runnable call) throws Exception {
		Game.onGlThread(activity, call);
		Game.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
	}

	@Test
	public void alertButtonsReportTheirIndex() throws Exception {
		GameActivity activity = Game.start();
		AlertDialog two = engineCall(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.showAlertView("t", "m", new String[]{"Yes", "No"}, true);
			}
		});
		two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With two buttons, the negative one is the second ("No"), and the engine is told index 1.
		assertEquals(1, EngineCalls.await("nativeAlertViewOnClick").args[0]);

		// EngineCalls.await returns as soon as any record of the name exists. Without clearing, it
		// would return the first click's record before the second click is recorded.
		EngineRecord.clear();
		AlertDialog three = engineCall(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.showAlertView("t", "m", new String[]{"a", "b", "c"}, true);
			}
		});
		// Three buttons come as a list, not as dialog buttons, so the click goes to list position
		// 2 ("c"), which reports index 2.
		ListView list = three.getListView();
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(2, EngineCalls.await("nativeAlertViewOnClick").args[0]);
	}

	@Test
	public void alertWithoutButtonsShowsNothing() throws Exception {
		GameActivity activity = Game.start();
		// Drops dialogs from earlier steps, so a null from engineCall means this call showed no
		// AlertDialog.
		ShadowDialog.reset();
		assertNull(engineCall(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.showAlertView("t", "m", new String[0], true);
			}
		}));
		// The error goes to the engine's log instead; the newest nativeLogToEngine call carries
		// the exact message.
		assertEquals("Engine Error-->showAlertDialog: buttons size is zero!!", EngineRecord.named("nativeLogToEngine")
				.get(EngineRecord.named("nativeLogToEngine").size() - 1).args[0]);
	}

	@Test
	public void fatalDialogOkFinishesTheGame() throws Exception {
		GameActivity activity = Game.start();
		AlertDialog dialog = engineCall(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.showDialogAndExit("Error", "broken");
			}
		});
		// The dialog can't be dismissed by cancelling, so OK is the only way out, and it must
		// finish the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets any work posted by the click run before finishing is checked.
		Game.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void urlOpensInTheBrowser() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.openURL("https://example.org/a");
			}
		});
		Game.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/a", intent.getDataString());
	}

	@Test
	public void settingsPages() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.jumpToSettingPage(3);
			}
		});
		// Page 3 maps to the Wi-Fi settings screen and is started without a result.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// 9, the app's permission page, reports back when the player returns
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.jumpToSettingPage(9);
			}
		});
		ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
		// Even a cancelled return from the permission page produces exactly one callback to the
		// engine.
		shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, EngineRecord.named("nativeOnPermissionManageCallback").size());
	}

	@Test
	public void webViewOpensOverTheGameAndCloses() throws Exception {
		GameActivity activity = Game.start();
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.openWebView("https://example.org/page", 100, 80, 10, 20, 0xFF00FF00, false);
			}
		});
		Game.idle();
		RelativeLayout overlay = activity.getOverlayLayout();
		// The web view is taken as the newest child of the overlay layout.
		WebView web = (WebView) overlay.getChildAt(overlay.getChildCount() - 1);
		assertEquals("https://example.org/page", shadowOf(web).getLastLoadedUrl());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
		// Of the numeric arguments, only the one given as 10 is checked, and it must end up as the
		// left margin.
		assertEquals(10, lp.leftMargin);
		assertNotNull(shadowOf(web).getWebChromeClient());

		Game.onGlThread(activity, new Runnable() {
			public void run() {
				Cocos2dxHelper.closeWebView();
			}
		});
		Game.idle();
		// indexOfChild gives -1 once closeWebView has removed the view from the overlay.
		assertEquals(-1, overlay.indexOfChild(web));
	}

	@Test
	public void webPageAlertAnswersThePage() throws Exception {
		GameActivity activity = Game.start();
		// The client is built directly with a null WebView, so no page has to load.
		WebDialogChromeClient client = new WebDialogChromeClient(new EngineHandler(activity));
		final boolean[] confirmed = {false};
		// A JsPromptResult serves as the concrete JsResult; its receiver flags when the result is
		// completed.
		android.webkit.JsResult result = new android.webkit.JsPromptResult(new android.webkit.JsResult.ResultReceiver() {
			public void onJsResultComplete(android.webkit.JsResult r) {
				confirmed[0] = true;
			}
		});
		// True tells WebView that the client shows the dialog itself.
		assertTrue(client.onJsConfirm(null, "u", "sure?", result));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		// Pressing the positive button must complete the page's result.
		assertTrue(confirmed[0]);
	}
}
