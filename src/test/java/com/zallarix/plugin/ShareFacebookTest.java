/*
 * Exercises the Facebook plug-in against the Facebook SDK under Robolectric. Each call runs on the
 * game's GL thread, the SDK starts FacebookActivity for result, and the test answers that activity
 * with an intent built the way the SDK builds its own. It then reads the native callback the
 * engine received. A login success is built by reflection on the SDK's login result type, and
 * dialog answers come from NativeProtocol.createProtocolResultIntent. setUp clears the current
 * access token so each test starts logged out. The last test launches a fresh GameActivity with a
 * request_ids link.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.received;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.zallarix.mengjing.gp.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;

/** Facebook login, account checks, share, invites, gifts and incoming requests, answered as the SDK's dialogs answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareFacebookTest {
	private static final String CLS = "com/zallarix/plugin/ShareFacebook";
	private GameActivity game;
	private ShareFacebook facebook;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Installed with the app (a normal permission); no Google Play services on this device.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		game = Game.start();
		// The SDK's current token is static, so clearing it keeps one test's login out of the next
		// test.
		AccessToken.setCurrentAccessToken(null);
		facebook = create(game, CLS);
	}

	/** The Facebook dialog the plug-in started, answered with resultCode and data. */
	private Intent answer(int resultCode, Intent data) {
		// Takes the next started-for-result intent, so each call uses up one dialog. The intent
		// must target FacebookActivity, and its result is delivered back to the game activity.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
		shadowOf(game).receiveResult(started.intent, resultCode, data);
		return started.intent;
	}

	private Intent started() {
		// Peeks without removing, so answer can still take the same intent afterwards.
		ShadowActivity.IntentForResult started = shadowOf(game).peekNextStartedActivityForResult();
		return started.intent;
	}

	/** What the login dialog returns for a successful login of userId. */
	private Intent loginSuccess(Intent request, String userId) throws Exception {
		// The token expires one hour (3,600,000 ms) from now.
		AccessToken token = new AccessToken("token-" + userId, "app", userId, Arrays.asList("public_profile"), null,
				AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600000L), new Date());
		// The SDK's login Request and Result types are reached by name. The token result is made
		// with setAccessible from the Request parcelable the dialog was started with, and is
		// returned under the LoginFragment result key.
		Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
		Method create = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
				requestClass, AccessToken.class);
		create.setAccessible(true);
		Object result = create.invoke(null, request.getParcelableExtra("request"), token);
		return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result);
	}

	private void call(Runnable r) throws Exception {
		Game.onGlThread(game, r);
	}

	private Hashtable misc(final String... keyValues) throws Exception {
		EngineRecord.clear();
		call(new Runnable() {
			public void run() {
				facebook.doMiscFunc(table(keyValues));
			}
		});
		return (Hashtable) received("nativeOnMiscResult")[2];
	}

	@Test
	public void loginThroughTheWebDialogReportsTheUserAndAuthorisesIt() throws Exception {
		call(new Runnable() {
			public void run() {
				facebook.login(table());
			}
		});
		// Game.idle lets pending work run so the login dialog intent is there to inspect.
		Game.idle();
		// The login is expected to go through the web dialog, whose action is WEB_ONLY.
		assertEquals("WEB_ONLY", started().getAction());
		answer(Activity.RESULT_OK, loginSuccess(started(), "u1"));
		Object[] login = received("nativeOnLoginResult");
		assertEquals(CLS, login[0]);
		assertEquals(0, login[1]);
		assertEquals(table("userId", "u1", "errorMsg", "Success"), login[2]);
		assertEquals("u1", AccessToken.getCurrentAccessToken().getUserId());

		// After login, authorWithUserId for the same user succeeds with code 0. After
		// logoutWithUserId clears the token, it fails with code 1. Messages are compared exactly
		// as the plug-in spells them.
		assertEquals("success!", misc("type", "authorWithUserId", "userId", "u1").get("errorMsg"));
		assertEquals(0, received("nativeOnMiscResult")[1]);
		misc("type", "logoutWithUserId", "userId", "u1");
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("faild!", misc("type", "authorWithUserId", "userId", "u1").get("errorMsg"));
		assertEquals(1, received("nativeOnMiscResult")[1]);
		assertEquals("not installed!", misc("type", "isFBAppInstalled").get("errorMsg"));
		assertEquals("Not have valid param:type!", misc().get("errorMsg"));
	}

	@Test
	public void cancelledLoginReportsCancel() throws Exception {
		call(new Runnable() {
			public void run() {
				facebook.login(table());
			}
		});
		Game.idle();
		// A cancelled login dialog gives code 2 and an empty userId.
		answer(Activity.RESULT_CANCELED, null);
		Object[] login = received("nativeOnLoginResult");
		assertEquals(2, login[1]);
		assertEquals(table("userId", "", "errorMsg", "Cancel"), login[2]);
	}

	@Test
	public void linkShareThroughTheWebDialog() throws Exception {
		call(new Runnable() {
			public void run() {
				facebook.share(table("shareType", "weblink", "webLink", "http://example.com/game", "linkTitle", "T"));
			}
		});
		Game.idle();
		Bundle posted = new Bundle();
		posted.putString("post_id", "p1");
		Intent request = started();
		// A bundle with post_id, wrapped as a protocol result intent, stands for the share
		// dialog's answer. The plug-in reports code 0.
		answer(Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(request, posted, null));
		Object[] share = received("nativeOnShareResult");
		assertEquals(CLS, share[0]);
		assertEquals(0, share[1]);
		assertEquals("share success!", share[2]);
	}

	@Test
	public void shareRejectsWhatItCannotShare() throws Exception {
		// Each case pairs with the message at the same index: no shareType, weblink without a
		// link, an image path that does not exist, and an unsupported type. All are reported as
		// code 1.
		String[][] cases = { { "linkMsg", "m" }, { "shareType", "weblink" }, { "shareType", "image", "imagePath", "/no/such.png" },
				{ "shareType", "video" } };
		String[] expected = { "only support share weblink", "share info error",
				"image file not exist, remember to use fullpath!:/no/such.png", "only support share weblink or image" };
		for (int i = 0; i < cases.length; i++) {
			EngineRecord.clear();
			final String[] c = cases[i];
			call(new Runnable() {
				public void run() {
					facebook.share(table(c));
				}
			});
			Object[] share = received("nativeOnShareResult");
			assertEquals(1, share[1]);
			assertEquals(expected[i], share[2]);
		}
	}

	@Test
	public void graphRequestsLogInFirstAndReportACancelledLogin() throws Exception {
		call(new Runnable() {
			public void run() {
				// Graph calls made while logged out start the login dialog first. Cancelling it
				// ends each call in its own callback shape: the token callback gets false, four
				// empty strings and the reason, and the friends callback gets code 1 and an empty
				// JSON array.
				ShareFacebook.getUserUniqueToken(10, 20);
			}
		});
		Game.idle();
		answer(Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { false, "", "", "", "", "login Cancel!" },
				received("nativeGetUserUniqueTokenCallback"));
		call(new Runnable() {
			public void run() {
				ShareFacebook.requestFriends(20, 0, 10, 20);
			}
		});
		Game.idle();
		answer(Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] { 1, "[]", "login Cancel!" }, received("nativeRequestFriendsCallback"));
	}

	@Test
	public void inviteFriendsReportsTheSentRequestWithTheCallbackId() throws Exception {
		call(new Runnable() {
			public void run() {
				// Callback id 7 comes back inside the JSON, along with the request id and the
				// to[0] recipient from the dialog's result bundle.
				ShareFacebook.inviteFriends("come", "Invite", new String[0], 7);
			}
		});
		Game.idle();
		Bundle sent = new Bundle();
		sent.putString("request", "r1");
		sent.putString("to[0]", "p1");
		answer(Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(started(), sent, null));
		Object[] invite = received("nativeInviteFriendsCallback");
		assertEquals(true, invite[0]);
		JSONObject json = new JSONObject((String) invite[1]);
		assertEquals(7, json.getInt("callbackId"));
		assertEquals("r1", json.getString("requestId"));
		assertEquals("p1", json.getJSONArray("to").getString(0));
	}

	@Test
	public void cancelledGiftReportsAnEmptyObject() throws Exception {
		call(new Runnable() {
			public void run() {
				ShareFacebook.sendGifts("obj1", "p2", "a gift", "Gold", new String[0]);
			}
		});
		Game.idle();
		// A cancelled gift dialog carries a FacebookOperationCanceledException and yields false,
		// an empty JSON object and Cancel.
		answer(Activity.RESULT_CANCELED,
				NativeProtocol.createProtocolResultIntent(started(), null, new FacebookOperationCanceledException()));
		assertArrayEquals(new Object[] { false, "{}", "Cancel" }, received("nativeSendGiftsCallback"));
	}

	@Test
	public void incomingRequestIdsReachTheEngineAtStart() throws Exception {
		EngineRecord.clear();
		// request_ids is URL-encoded as 11%2C12, which is 11,12, and it arrives as two separate
		// ids.
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.facebook.com/game/?request_ids=11%2C12"));
		// A new GameActivity is launched with this view intent, and no plug-in call is made before
		// the callback is read.
		Robolectric.buildActivity(GameActivity.class, launch).setup();
		Game.idle();
		assertArrayEquals(new String[] { "11", "12" }, (String[]) received("nativeAcceptFBRequestCallback")[0]);
	}
}
