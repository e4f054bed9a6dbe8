/*
 * Drives the game's remote push handling under Robolectric. setUp starts the game and registers
 * for push on the GL thread. Each test then feeds intents to the Firebase messaging or instance-id
 * service and checks the shadow NotificationManager or the engine calls recorded by EngineRecord.
 * deliver turns key/value pairs into one messaging intent and runs the service once, and only
 * asserts that exactly one notification is shown and returns it. The static
 * Cocos2dxActivity.sIsForeground flag is shared by all tests; one test clears it to reach the
 * background path, so tearDown sets it back to true.
 */
package com.zallarix.mengjing.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zallarix.pushservice.sdk.firebase.MyFirebaseInstanceIDService;
import com.zallarix.pushservice.sdk.firebase.MyFirebaseMessagingService;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;
import com.zallarix.pushservice.sdk.util.NotificationHelper;

import host.Game;

import org.evtevel.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.engine.EngineRecord;

/** Remote push through Firebase: the device id, custom and common messages, and a tap. */
@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
	private GameActivity activity;
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() throws Exception {
		activity = Game.start();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registration runs on the GL thread, as the engine would call it. The token test below
		// awaits the engine callback that this call produces and never registers on its own.
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				GameActivity.registerPushNotification();
			}
		});
	}

	@After
	public void tearDown() {
		// customMessageIsLocalizedAndShownOnlyInTheBackground sets this static to false. Without
		// this reset, later tests would run with the game treated as in the background.
		Cocos2dxActivity.sIsForeground = true;
	}

	/** A message as Firebase hands it to the app's messaging service. */
	private void deliver(String... data) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
		// Arguments are read as key then value, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key. For example, deliver("title", "Event",
		// "body", "Starts now") adds two extras.
		for (int i = 0; i < data.length; i += 2) {
			intent.putExtra(data[i], data[i + 1]);
		}
		// create then startCommand runs the service once for this intent. Game.idle then lets the
		// work it posted run before the caller asserts.
		Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
		Game.idle();
	}

	private Notification only() {
		// Fails unless exactly one notification is shown, which is why tests cancel all
		// notifications before each further delivery.
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	@Test
	public void registerReportsTheTokenToTheEngineAndAgainOnRefresh() throws Exception {
		// The engine must receive this value with "_5" appended, both from the registration in
		// setUp and again after the instance-id refresh below.
		String token = FirebaseInstanceId.a().d();
		EngineRecord.Call call = EngineRecord.await("nativeRemoteNotifCallback", 1000);
		assertNotNull(call);
		assertEquals(true, call.args[0]);
		assertEquals(token + "_5", call.args[1]);

		// Cleared so the next await can only match the call made by the refresh, not the one left
		// over from setUp.
		EngineRecord.clear();
		Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
		Game.idle();
		assertEquals(token + "_5", EngineRecord.await("nativeRemoteNotifCallback", 1000).args[1]);
	}

	@Test
	public void customMessageIsLocalizedAndShownOnlyInTheBackground() {
		// The game starts in the foreground, so this custom message posts no notification.
		deliver("isCustom", "true", "content", "{\"loc-key\":\"app_name\",\"loc-args\":[3]}");
		assertEquals(0, shadowOf(manager).size());

		Cocos2dxActivity.sIsForeground = false;
		// "TRUE" in upper case still counts as custom. The loc-key app_name resolves to "Game",
		// which becomes both the title and the text.
		deliver("isCustom", "TRUE", "content", "{\"loc-key\":\"app_name\",\"loc-args\":[3]}");
		Notification shown = only();
		assertEquals("Game", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Game", shown.extras.getString(Notification.EXTRA_TEXT));
		// Custom messages use the package name as their channel id, while common messages below
		// use sdk_fcm_channel.
		assertEquals(app.getPackageName(), shown.getChannelId());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(GameActivity.MAIN_ACTIVITY_NAME, tap.getComponent().getClassName());

		// A key with no string, or text that is no JSON, is shown as it came.
		manager.cancelAll();
		deliver("isCustom", "true", "content", "{\"loc-key\":\"no_such_key\",\"loc-args\":[]}");
		assertEquals("{\"loc-key\":\"no_such_key\",\"loc-args\":[]}", only().extras.getString(Notification.EXTRA_TEXT));
		manager.cancelAll();
		deliver("isCustom", "true", "content", "Plain words");
		assertEquals("Plain words", only().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void commonMessageIsNotifiedAndItsTapOpensTheGame() throws Exception {
		// Without isCustom the message is common: title and body are shown on the sdk_fcm_channel
		// channel, which is named after the package and uses the icon_small drawable.
		deliver("title", "Event", "body", "Starts now");
		Notification shown = only();
		assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Starts now", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("sdk_fcm_channel", shown.getChannelId());
		assertEquals(app.getPackageName(), manager.getNotificationChannel("sdk_fcm_channel").getName());
		assertEquals(R.drawable.icon_small, shown.getSmallIcon().getResId());

		PendingIntent tap = shown.contentIntent;
		// The tap first goes out as a click-callback broadcast. Sending it must then start the
		// main activity and broadcast PUSH_MESSAGE_CLICKED.
		assertEquals("com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK", shadowOf(tap).getSavedIntent().getAction());
		// Cleared so getNextStartedActivity returns the activity the tap starts, not one started
		// when the game launched.
		shadowOf(app).clearNextStartedActivities();
		tap.send();
		Game.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.MAIN_ACTIVITY_NAME, opened.getComponent().getClassName());
		// Starting an activity from outside an Activity context requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		boolean clicked = false;
		// Any broadcast in the list may match, so broadcasts sent before the tap do not affect the
		// result.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			clicked |= "com.zallarix.pushservice.sdk.event.PUSH_MESSAGE_CLICKED".equals(sent.getAction());
		}
		assertTrue(clicked);
	}

	@Test
	public void eachCommonMessageTapCarriesItsOwnMessage() {
		deliver("title", "First", "body", "a");
		deliver("title", "Second", "body", "b");
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(2, shown.size());
		for (Notification notification : shown) {
			// Each notification's title is compared with the message stored in its own tap intent.
			// This proves the two taps were not merged onto one message.
			PushMessage message = (PushMessage) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("APP_PUSH_MESSAGE");
			assertEquals(notification.extras.getString(Notification.EXTRA_TITLE), message.commonContentMessage.notificationTitle);
		}
	}

	@Test
	public void silentCommonMessageMakesNoSound() {
		PushMessage message = new PushMessage();
		message.commonContentMessage = new CommonContentMessage();
		message.commonContentMessage.notificationTitle = "Quiet";
		message.commonContentMessage.silent = true;
		// The message is built directly and shown through NotificationHelper.show, without the
		// messaging service. A silent message must land on a channel whose importance is
		// IMPORTANCE_LOW.
		NotificationHelper.show(app, message);
		assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(only().getChannelId()).getImportance());
	}
}
