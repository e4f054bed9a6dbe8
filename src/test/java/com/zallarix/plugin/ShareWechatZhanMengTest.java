/*
 * Tests two login-and-share plug-ins that reach other apps by intent. ShareWechat is configured
 * with an appId, and its answers are fed straight into WXEntryActivity.onResp; its login without
 * the WeChat app reports failure. ShareZhanMeng is configured with gameid 5, optionally after a
 * companion package is installed on the shadow package manager, and the test inspects the extras
 * of the intent sent to that package. Calls run on the game's GL thread, and results are read from
 * the engine's native callbacks.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.received;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.mengjing.gp.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;

/** WeChat login and share answered at WXEntryActivity; ZM login and webpage share sent to the ZM app. */
@RunWith(RobolectricTestRunner.class)
public class ShareWechatZhanMengTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		game = Game.start();
	}

	private void call(Runnable r) throws Exception {
		Game.onGlThread(game, r);
	}

	@Test
	public void wechatLoginNeedsTheWechatApp() throws Exception {
		final ShareWechat wechat = create(game, "com/zallarix/plugin/ShareWechat");
		call(new Runnable() {
			public void run() {
				// configDeveloperInfo runs before login in the same GL task, so login sees the
				// appId. With no WeChat app installed it reports code 1 Not installed.
				wechat.configDeveloperInfo(table("appId", "wx1"));
				wechat.login(table());
			}
		});
		Object[] login = received("nativeOnLoginResult");
		assertEquals(1, login[1]);
		assertEquals(table("errorMsg", "Not installed"), login[2]);
	}

	/**
	 * Sets errCode and errStr on a response and passes it to onResp directly. The callback read
	 * depends on the response type: login for SendAuth, share for SendMessageToWX.
	 */
	private Object[] answer(WXEntryActivity entry, BaseResp resp, int code, String errStr, String nativeName) throws Exception {
		EngineRecord.clear();
		resp.errCode = code;
		resp.errStr = errStr;
		entry.onResp(resp);
		return received(nativeName);
	}

	@Test
	public void wechatAnswersReachTheEngine() throws Exception {
		final ShareWechat wechat = create(game, "com/zallarix/plugin/ShareWechat");
		call(new Runnable() {
			public void run() {
				wechat.configDeveloperInfo(table("appId", "wx1"));
			}
		});
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
		SendAuth.Resp auth = new SendAuth.Resp();
		auth.code = "c1";
		auth.state = "";
		auth.lang = "en";
		auth.country = "US";
		Object[] login = answer(entry, auth, 0, null, "nativeOnLoginResult");
		assertEquals("com/zallarix/plugin/ShareWechat", login[0]);
		assertEquals(0, login[1]);
		// A successful auth response is reported with its code, state, lang and country, plus
		// errorMsg Success.
		assertEquals(table("code", "c1", "state", "", "lang", "en", "country", "US", "errorMsg", "Success"), login[2]);
		assertEquals(table("errorMsg", "Cancel"), answer(entry, new SendAuth.Resp(), -2, null, "nativeOnLoginResult")[2]);
		assertEquals("share success", answer(entry, new SendMessageToWX.Resp(), 0, null, "nativeOnShareResult")[2]);
		// Share errCode -2 maps to result 2. Code -3 is a failure whose message carries errStr.
		assertEquals(2, answer(entry, new SendMessageToWX.Resp(), -2, null, "nativeOnShareResult")[1]);
		assertEquals("share failed:busy", answer(entry, new SendMessageToWX.Resp(), -3, "busy", "nativeOnShareResult")[2]);
	}

	/**
	 * When requested, the package is installed before the plug-in is created and configured with
	 * gameid 5. That id later shows up as the integer extra _zm_game_id.
	 */
	private ShareZhanMeng zhanMeng(boolean installed) throws Exception {
		if (installed) {
			PackageInfo app = new PackageInfo();
			app.packageName = "com.zallarix.zm";
			app.versionCode = 1;
			shadowOf(game.getPackageManager()).installPackage(app);
		}
		final ShareZhanMeng zm = create(game, "com/zallarix/plugin/ShareZhanMeng");
		call(new Runnable() {
			public void run() {
				zm.configDeveloperInfo(table("gameid", "5"));
			}
		});
		return zm;
	}

	@Test
	public void zhanMengLoginAsksTheZmAppOrReportsItMissing() throws Exception {
		final ShareZhanMeng missing = zhanMeng(false);
		call(new Runnable() {
			public void run() {
				missing.login(table());
			}
		});
		Object[] login = received("nativeOnLoginResult");
		assertEquals(1, login[1]);
		// Without the package the reply is code 1 with resultStatus 10.
		assertEquals(table("errorMsg", "Not installed", "resultStatus", "10"), login[2]);

		final ShareZhanMeng zm = zhanMeng(true);
		call(new Runnable() {
			public void run() {
				// The scope and game id travel as extras on an intent addressed to the package.
				zm.login(table("scope", "zm_user"));
			}
		});
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("com.zallarix.zm", sent.getPackage());
		assertEquals("zm_user", sent.getStringExtra("_zm_sendauth_req_scope"));
		assertEquals(5, sent.getIntExtra("_zm_game_id", 0));
	}

	/**
	 * Writes a size-by-size PNG. A 16-pixel image is accepted as a thumbnail and a 100-pixel one
	 * is refused as too large.
	 */
	private String thumb(int size) throws Exception {
		File file = new File(folder.getRoot(), "thumb" + size + ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private void share(final ShareZhanMeng zm, final Hashtable<String, String> params) throws Exception {
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				zm.share(params);
			}
		});
	}

	@Test
	public void zhanMengWebpageShareGoesToTheZmApp() throws Exception {
		ShareZhanMeng zm = zhanMeng(true);
		share(zm, table("shareScene", "1", "linkTitle", "T", "shareText", "text", "webLink", "http://example.com/g",
				"thumbPath", thumb(16)));
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals("http://example.com/g", sent.getStringExtra("_zm_webpage_url"));
		assertEquals("T", sent.getStringExtra("_zm_title"));
		assertEquals(1, sent.getIntExtra("_zm_scene", -1));
		assertTrue(sent.getBooleanExtra("_zm_can_stay", false));
		assertTrue(sent.getByteArrayExtra("_zm_thumbdata").length > 0);
		// Waiting 100 ms for nativeOnShareResult after a sent share returns nothing.
		assertNull(EngineRecord.await("nativeOnShareResult", 100));

		// A 100-pixel thumbnail gives image is too large.
		share(zm, table("linkTitle", "T", "shareText", "text", "webLink", "http://example.com/g", "thumbPath", thumb(100)));
		assertEquals("image is too large", received("nativeOnShareResult")[2]);
		// An empty title is a parameter error.
		share(zm, table("linkTitle", "", "shareText", "text", "webLink", "http://example.com/g", "thumbPath", thumb(16)));
		assertEquals("params error!", received("nativeOnShareResult")[2]);
		// With gameid x in the share params, the reply is game id not found.
		share(zm, table("gameid", "x", "linkTitle", "T"));
		assertEquals("params error:game id not found!", received("nativeOnShareResult")[2]);
	}
}
