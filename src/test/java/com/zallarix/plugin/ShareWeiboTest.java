/*
 * Checks the Weibo plug-in, using an ActivityController for the game so the test can deliver new
 * intents to the running activity. setUp configures an app key and redirect URL. Login starts the
 * Weibo app's SSO activity for result, and the test answers it. A share starts an activity in the
 * Weibo package, and its answer comes back as a new intent with the SDK request action, carrying
 * an error code and string. Repost goes through doMiscFunc with a token supplied by the caller.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.received;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;

/** Weibo SSO login, share answered through the game activity's new intent, and repost. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeiboTest {
	private static final String CLS = "com/zallarix/plugin/ShareWeibo";
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private ShareWeibo weibo;

	@Before
	public void setUp() throws Exception {
		// The controller is kept, not only the activity, because share answers are delivered
		// through controller.newIntent.
		controller = Game.launch();
		game = controller.get();
		weibo = create(game, CLS);
		call(new Runnable() {
			public void run() {
				weibo.configDeveloperInfo(table("appKey", "k1", "redirectUrl", "https://example.com/cb"));
			}
		});
	}

	private void call(Runnable r) throws Exception {
		Game.onGlThread(game, r);
	}

	/**
	 * Registers a package named com.sina.weibo so the plug-in finds Weibo installed.
	 */
	private void installWeibo() {
		PackageInfo app = new PackageInfo();
		app.packageName = "com.sina.weibo";
		shadowOf(game.getPackageManager()).installPackage(app);
	}

	/** Logs in and answers the Weibo app's SSO activity with resultCode and data; the engine's login result. */
	private Object[] login(int resultCode, Intent data) throws Exception {
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				weibo.login(table());
			}
		});
		Game.idle();
		// The SSO intent carries the configured app key k1. Peeking leaves the intent in place for
		// receiveResult.
		Intent sso = shadowOf(game).peekNextStartedActivityForResult().intent;
		assertEquals("k1", sso.getStringExtra("appKey"));
		shadowOf(game).receiveResult(sso, resultCode, data);
		return received("nativeOnLoginResult");
	}

	@Test
	public void ssoLoginReportsAndKeepsTheToken() throws Exception {
		installWeibo();
		// A token result is reported with accessToken and refreshToken. The access token is also
		// stored in the com_weibo_sdk_android preferences.
		Object[] login = login(Activity.RESULT_OK, new Intent().putExtra("access_token", "at").putExtra("refresh_token", "rt")
				.putExtra("expires_in", "3600").putExtra("uid", "9"));
		assertEquals(CLS, login[0]);
		assertEquals(0, login[1]);
		assertEquals(table("accessToken", "at", "refreshToken", "rt", "errorMsg", "Success"), login[2]);
		assertEquals("at", game.getSharedPreferences("com_weibo_sdk_android", 0).getString("access_token", null));
	}

	@Test
	public void ssoLoginFailuresAndCancel() throws Exception {
		installWeibo();
		Object[] cancel = login(Activity.RESULT_CANCELED, null);
		assertEquals(2, cancel[1]);
		assertEquals(table("errorMsg", "Cancel"), cancel[2]);
		// An OK result without access_token is an error. A code extra is echoed back with the
		// message config error. An error extra gives an empty code and a message joining the error
		// and its description.
		Object[] noToken = login(Activity.RESULT_OK, new Intent().putExtra("code", "21"));
		assertEquals(1, noToken[1]);
		assertEquals(table("code", "21", "errorMsg", "Error:config error!"), noToken[2]);
		Object[] error = login(Activity.RESULT_OK, new Intent().putExtra("error", "invalid_client")
				.putExtra("error_description", "bad key"));
		assertEquals(1, error[1]);
		assertEquals(table("code", "", "errorMsg", "Error:msg:invalid_client:bad key"), error[2]);
	}

	/** Shares, then the Weibo app answers the game activity with errCode; the engine's share result. */
	private Object[] share(int errCode) throws Exception {
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				weibo.share(table("shareText", "hi", "webLink", "http://example.com/g"));
			}
		});
		Game.idle();
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("hi http://example.com/g", sent.getStringExtra("_weibo_message_text"));
		// The answer arrives as a new intent on the running game activity. Errcode 0 is success, 1
		// is cancel, and 2 is failure with errstr in the message.
		controller.newIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
				.putExtra("_weibo_resp_errcode", errCode).putExtra("_weibo_resp_errstr", "refused"));
		return received("nativeOnShareResult");
	}

	@Test
	public void shareIsAnsweredThroughTheGameActivity() throws Exception {
		installWeibo();
		Object[] ok = share(0);
		assertEquals(CLS, ok[0]);
		assertEquals(0, ok[1]);
		assertEquals("share success", ok[2]);
		assertEquals(2, share(1)[1]);
		Object[] failed = share(2);
		assertEquals(1, failed[1]);
		assertEquals("Share failed!:Errer msg:refused", failed[2]);
	}

	@Test
	public void shareErrors() throws Exception {
		// A share with text but no Weibo app reports not installed. A share with only a link
		// reports a parameter error.
		call(new Runnable() {
			public void run() {
				weibo.share(table("shareText", "hi"));
			}
		});
		assertEquals("Weibo app not installed", received("nativeOnShareResult")[2]);
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				weibo.share(table("webLink", "http://example.com/g"));
			}
		});
		assertEquals("params error!", received("nativeOnShareResult")[2]);
	}

	private Hashtable misc(final String... keyValues) throws Exception {
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				weibo.doMiscFunc(table(keyValues));
			}
		});
		return (Hashtable) received("nativeOnMiscResult")[2];
	}

	@Test
	public void repostWithTheGivenToken() throws Exception {
		// The reply's errorMsg holds a body containing "id":42 and the text, and only those
		// substrings are checked.
		String reply = (String) misc("type", "repost", "weiboId", "42", "token", "t", "text", "nice").get("errorMsg");
		assertEquals(0, received("nativeOnMiscResult")[1]);
		assertTrue(reply, reply.contains("\"id\":42") && reply.contains("nice"));
		// Without a token and text the repost is refused with code 1.
		assertEquals("Not have valid param!", misc("type", "repost", "weiboId", "42").get("errorMsg"));
		assertEquals(1, received("nativeOnMiscResult")[1]);
	}
}
