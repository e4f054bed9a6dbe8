/*
 * Starts ZallarixPushService under Robolectric with no server reachable, then feeds it messages
 * straight through its session manager's Paho callback. It then checks the reconnect alarms, the
 * posted notifications, the stored groups, the engine callbacks and the log files. The helpers
 * share the application, the alarm shadow and pushService, the service that start() made last.
 * retry() first waits for a new reconnect alarm and joins the session manager's worker threads, so
 * that each check sees a finished attempt. The back-off delay is read from the alarm's trigger
 * time, rounded down to a multiple of 15 seconds.
 */
package com.zallarix.pushservice.sdk.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.zallarix.mengjing.gp.GameActivity;
import com.zallarix.mengjing.gp.RemotePushHandler;
import com.zallarix.pushservice.sdk.shared.ServiceRegistry;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;
import com.zallarix.pushservice.sdk.util.StorageUtil;

import host.Game;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.evtevel.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubs.engine.EngineRecord;

/**
 * The own push service: its start, the failed registration and its back-off, the bound id,
 * messages as Paho hands them over, groups, the keep-alive alarm and the logs. No server answers:
 * every request fails at SslHttpClientFactory's blank pinned certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class ZallarixPushServiceTest {
	/**
	 * key(1) is bytes 1 to 16 and key(40) is bytes 40 to 55, so the two AES-128 keys differ. A
	 * message sealed with one cannot be opened with the other.
	 */
	private static final String PERSONAL_KEY = key(1);
	private static final String GROUP_KEY = key(40);
	/**
	 * Action saved in the PendingIntent of every reconnect alarm; alarm(RETRY) finds the alarm by
	 * it.
	 */
	private static final String RETRY = "com.zallarix.pushservice.sdk.action.RETRY_NETWORK";

	private Application app;
	private String pkg;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;
	/** The service that start() started last. */
	private ZallarixPushService pushService;

	@Before
	public void setUp() {
		Game.start();
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The retry delay is static in PushConfig. Without this reset, a test would start from the
		// delay where the last test stopped rather than from 15 seconds.
		PushConfig.resetRetryDelay();
	}

	@After
	public void tearDown() {
		// receiving() and some tests clear this static flag; setting it back keeps the game in the
		// foreground for the tests that follow.
		Cocos2dxActivity.sIsForeground = true;
	}

	/**
	 * Byte i of the key is first + i, Base64 encoded as the service stores keys.
	 */
	private static String key(int first) {
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) (first + i);
		}
		return Base64.getEncoder().encodeToString(key);
	}

	private SharedPreferences prefs() {
		// Same preferences file and mode that the service reads its registration and groups from.
		return app.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Starts the service on what an earlier run left: a registration with group g1, and the
	 * game's handler. The group sync fails, so it schedules its reconnect, keeping the
	 * registration.
	 */
	private ServiceController<ZallarixPushService> startRegistered() throws InterruptedException {
		Map<String, GroupInfo> groups = new HashMap<String, GroupInfo>();
		groups.put("g1", new GroupInfo("g1", 4, GROUP_KEY));
		// commit() writes synchronously, so device id, personal key, group g1 and handler class
		// are stored before start() makes the service read them.
		prefs().edit().putString("device_id", "dev1").putString("encryption_key", PERSONAL_KEY)
				.putString("key_groups", GroupInfo.serialize(groups))
				.putString("KEY_EVENT_HANDLER_CLASS_NAME", RemotePushHandler.class.getName())
				.putBoolean("KEY_EVENT_HANDLER_MIX", true).commit();
		long since = System.currentTimeMillis();
		ServiceController<ZallarixPushService> controller = start();
		// The group sync fails at once, and its first reconnect is set 15 seconds ahead.
		assertEquals(15, retry(since));
		return controller;
	}

	/** A registered service that decrypts personal messages, with the game in the background. */
	private ZallarixPushService receiving() throws InterruptedException {
		ZallarixPushService service = startRegistered().get();
		// Set by a completed sync, which needs the server.
		ReflectionHelpers.setField(service.sessionManager, "personalKey", PERSONAL_KEY);
		// Cleared for the message tests, which expect notifications; tearDown sets it back.
		Cocos2dxActivity.sIsForeground = false;
		return service;
	}

	private ServiceController<ZallarixPushService> start() {
		// create() then startCommand(flags 0, startId 1), the order in which Android brings a
		// service up.
		ServiceController<ZallarixPushService> controller = Robolectric.buildService(ZallarixPushService.class, new Intent()).create().startCommand(0, 1);
		pushService = controller.get();
		return controller;
	}

	/**
	 * Polls the scheduled alarms for up to about ten seconds for one whose saved intent has this
	 * action, and fails the test if none appears.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
					return alarm;
				}
			}
			Thread.sleep(20);
		}
		fail("no alarm " + action);
		return null;
	}

	/**
	 * Waits for a reconnect alarm set by connectionLost after since (other than the one set
	 * before), and for the thread that set it to end, as it has long ended when the alarm is due;
	 * returns its delay in seconds.
	 */
	private long retry(long since, ShadowAlarmManager.ScheduledAlarm before) throws InterruptedException {
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(RETRY);
		// Compares by identity: while the first matching alarm is still the one passed in, the new
		// attempt has not rescheduled yet, so polling goes on for up to about ten seconds.
		for (int i = 0; i < 500 && alarm == before; i++) {
			Thread.sleep(20);
			alarm = alarm(RETRY);
		}
		// Joins each worker thread for up to 10 seconds so that no attempt is still running when
		// the test moves on; a thread that was never created is null and skipped.
		for (String field : new String[] {"infoThread", "connectThread"}) {
			Thread thread = ReflectionHelpers.getField(pushService.sessionManager, field);
			if (thread != null) {
				thread.join(10000);
			}
		}
		// Worked example: a trigger 30.4 s after since gives 30400 ms; 30400 % 15000 = 400 is
		// under the 2000 ms allowed for lag, and 30400 / 15000 * 15 = 30.
		long delay = alarm.triggerAtTime - since;
		assertTrue(delay + " ms", delay > 0 && delay % 15000 < 2000);
		return delay / 15000 * 15;
	}

	private long retry(long since) throws InterruptedException {
		return retry(since, null);
	}

	/** Fires the pending reconnect alarm and returns the delay of the next one. */
	private long fireRetry() throws InterruptedException {
		ShadowAlarmManager.ScheduledAlarm alarm = alarm(RETRY);
		long since = System.currentTimeMillis();
		// fireAlarm sends the saved PendingIntent; Game.idle then runs the main looper so the
		// receiver handles it before retry() looks for the next alarm.
		alarms.fireAlarm(alarm);
		Game.idle();
		return retry(since, alarm);
	}

	/**
	 * Builds a message as the broker would deliver it: the plain text encrypted with AES-CBC under
	 * the given key and an all-zero IV, which is sent along Base64 encoded. Gson writes the
	 * ciphertext byte array as a JSON array of numbers. targetId is null for personal messages,
	 * and Gson leaves null fields out by default.
	 */
	private static byte[] envelope(int style, String group, String key, String plainText) throws Exception {
		byte[] iv = new byte[16];
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("type", 1);
		message.put("isGroup", group != null);
		message.put("targetId", group);
		message.put("packageName", RuntimeEnvironment.getApplication().getPackageName());
		message.put("iv", Base64.getEncoder().encodeToString(iv));
		message.put("style", style);
		message.put("payload", cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
		return new Gson().toJson(message).getBytes(StandardCharsets.UTF_8);
	}

	private void arrive(ZallarixPushService service, byte[] payload) throws Exception {
		// Calls the Paho callback directly on the personal topic, with no broker; anything
		// messageArrived throws reaches the test.
		service.sessionManager.messageArrived("personal_dev1", new MqttMessage(payload));
		Game.idle();
	}

	/**
	 * Fails unless exactly one notification is showing, then returns it.
	 */
	private Notification only() {
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	@Test
	public void invokeBroadcastStartsTheService() throws Exception {
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE").setPackage(pkg)
				.putExtra("BIND_APPLICATION_PACKAGE_NAME", pkg));
		Game.idle();
		Intent started = null;
		// Keeps polling while nothing was started or the start was for another service, up to
		// about ten seconds.
		for (int i = 0; i < 500 && (started == null || started.getComponent() == null
				|| !ZallarixPushService.class.getName().equals(started.getComponent().getClassName())); i++) {
			Thread.sleep(20);
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull(started);
		assertEquals(pkg, started.getComponent().getPackageName());
		assertEquals(ZallarixPushService.class.getName(), started.getComponent().getClassName());
		assertEquals(pkg, started.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
	}

	@Test
	public void failedRegistrationRetriesWithBackOff() throws Exception {
		long since = System.currentTimeMillis();
		start();
		// Each failed attempt doubles the delay: 15, then 30, then 60 seconds.
		assertEquals(15, retry(since));
		assertEquals(30, fireRetry());
		assertEquals(60, fireRetry());

		// A connectivity change or the screen turning on starts over from the shortest delay.
		ShadowAlarmManager.ScheduledAlarm before = alarm(RETRY);
		since = System.currentTimeMillis();
		// A screen-on broadcast resets the back-off, so the next reconnect is again 15 seconds
		// away.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Game.idle();
		assertEquals(15, retry(since, before));

		// Ten more doublings would go far past 960, so this result shows the delay is held at 960
		// seconds, 15 × 64.
		int delay = 0;
		for (int i = 0; i < 10; i++) {
			delay = PushConfig.nextRetryDelay();
		}
		assertEquals(960, delay);
	}

	@Test
	public void storedRegistrationReportsTheBoundIdToTheGame() throws Exception {
		ServiceController<ZallarixPushService> controller = startRegistered();
		// A second start command names this package, and the service then reports its stored
		// registration to the game through the engine.
		controller.get().onStartCommand(new Intent().putExtra("BIND_APPLICATION_PACKAGE_NAME", pkg), 0, 2);
		Game.idle();
		EngineRecord.Call call = EngineRecord.await("nativeRemoteNotifCallback", 1000);
		assertNotNull(call);
		assertEquals(true, call.args[0]);
		// The bound id is formed from the stored device id dev1.
		assertEquals("dev1_0", call.args[1]);
	}

	@Test
	public void messagesAreDecryptedWithThePersonalOrTheGroupKey() throws Exception {
		ZallarixPushService service = receiving();

		// intentExtras is itself a JSON string inside the JSON message, hence the doubled
		// escaping; the tap must carry level 3 as an int extra.
		arrive(service, envelope(1, null, PERSONAL_KEY, "{\"notificationTitle\":\"Gift\",\"notificationText\":\"For you\","
				+ "\"intent\":\"" + GameActivity.class.getName() + "\",\"intentExtras\":\"{\\\"level\\\":3}\"}"));
		Notification shown = only();
		assertEquals("Gift", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("For you", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("sdk_fcm_channel", shown.getChannelId());
		shadowOf(app).clearNextStartedActivities();
		// Sending the content intent must open the activity named by the message's intent field,
		// with the parsed extras.
		shown.contentIntent.send();
		Game.idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("level", 0));

		notifications.cancelAll();
		// A style 2 group message, encrypted with g1's key, has its text taken from the string
		// resource that loc-key names; in the test app that resource reads "Game".
		arrive(service, envelope(2, "g1", GROUP_KEY, "{\"loc-key\":\"app_name\",\"loc-args\":[]}"));
		assertEquals("Game", only().extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void eachCommonMessageTapCarriesItsOwnExtras() throws Exception {
		ZallarixPushService service = receiving();

		arrive(service, envelope(1, null, PERSONAL_KEY, "{\"notificationTitle\":\"1\",\"intentExtras\":\"{\\\"level\\\":1}\"}"));
		arrive(service, envelope(1, null, PERSONAL_KEY, "{\"notificationTitle\":\"2\",\"intentExtras\":\"{\\\"level\\\":2}\"}"));
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(2, shown.size());
		for (Notification notification : shown) {
			// Each notification's title equals the level in its own content intent, so the second
			// message does not overwrite the first one's extras.
			assertEquals(notification.extras.getString(Notification.EXTRA_TITLE),
					"" + shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("level", 0));
		}
	}

	@Test
	public void silentCommonMessageMakesNoSound() throws Exception {
		ZallarixPushService service = receiving();

		arrive(service, envelope(1, null, PERSONAL_KEY, "{\"notificationTitle\":\"Quiet\",\"silent\":true}"));
		// A message marked silent is posted on a channel of low importance, which plays no sound.
		assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel(only().getChannelId()).getImportance());
	}

	@Test
	public void unreadableMessagesAreDroppedAndSyncRegistersAgain() throws Exception {
		ZallarixPushService service = startRegistered().get();
		Cocos2dxActivity.sIsForeground = false;

		// Text that is not JSON is dropped without an exception and without a notification.
		arrive(service, "not json".getBytes(StandardCharsets.UTF_8));
		// A group this device is not in has no key.
		arrive(service, envelope(2, "g9", GROUP_KEY, "{\"loc-key\":\"app_name\",\"loc-args\":[]}"));
		assertEquals(0, shadowOf(notifications).size());
		try {
			// Opening g1's message with the personal key fails the padding check, and the
			// BadPaddingException leaves messageArrived.
			arrive(service, envelope(2, "g1", PERSONAL_KEY, "{\"loc-key\":\"app_name\",\"loc-args\":[]}"));
			fail("decrypted with the wrong key");
		} catch (BadPaddingException expected) {
			// Paho takes it as a lost connection.
		}

		ShadowAlarmManager.ScheduledAlarm before = alarm(RETRY);
		long since = System.currentTimeMillis();
		// The control message in this test stores force_sync and starts a sync. That sync fails
		// too, and the back-off continues from 15 to 30 seconds.
		arrive(service, "{\"type\":2,\"action\":3}".getBytes(StandardCharsets.UTF_8));
		assertTrue(prefs().getBoolean("force_sync", false));
		assertEquals(30, retry(since, before));
	}

	@Test
	public void joinAndQuitUpdateTheStoredGroups() throws Exception {
		startRegistered();

		// Another app reaches this one's service through the request trampoline.
		ShadowAlarmManager.ScheduledAlarm before = alarm(RETRY);
		long since = System.currentTimeMillis();
		// RequestService passes BROADCAST_ACTION on as the join request; after it runs, g2 is
		// stored with status 1.
		Robolectric.buildService(RequestService.class, new Intent()
				.putExtra("BROADCAST_ACTION", "com.zallarix.pushservice.sdk.action.JOIN_GROUPS")
				.putExtra("JOIN_GROUP_IDS", new String[] {"g2"})).create().startCommand(0, 1);
		Game.idle();
		assertEquals(1, GroupInfo.parse(prefs().getString("key_groups", null)).get("g2").status);
		// The sync with the server is tried again, and again when that retry fails.
		assertEquals(30, retry(since, before));
		assertEquals(60, fireRetry());

		app.sendBroadcast(new Intent("com.zallarix.pushservice.sdk.action.QUIT_GROUPS").setPackage(pkg)
				.putExtra("QUIT_GROUP_IDS", new String[] {"g1"}));
		Game.idle();
		Map<String, GroupInfo> groups = GroupInfo.parse(prefs().getString("key_groups", null));
		// Quitting keeps g1 in the stored map with status 2 and leaves g2 as it was.
		assertEquals(2, groups.get("g1").status);
		assertEquals(1, groups.get("g2").status);
	}

	@Test
	public void keepAliveConnectSignalAndLogs() throws Exception {
		// Turns on the MQTT lines in the push log, which the last assertions check.
		prefs().edit().putBoolean("KEY_EVENT_MQTT_LOG", true).commit();
		// Cleared so the assertion below sees only the value set by the connect signal.
		ServiceRegistry.servicePackage = null;
		ServiceController<ZallarixPushService> controller = start();
		ZallarixPushService service = controller.get();
		// Waits for the failed first attempt, so its line about reconnecting in 15 seconds is in
		// the log.
		alarm(RETRY);

		// The client as ConnectThread makes it; Paho starts the pinger once connected.
		AlarmPingSender pinger = new AlarmPingSender(service);
		new PushMqttClient("tcp://127.0.0.1:1883", "dev1", null, pinger);
		pinger.start();
		alarms.fireAlarm(alarm("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE"));
		Game.idle();
		// Held while the heartbeat is due, let go when Paho has none to send (not connected).
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());

		app.sendBroadcast(new Intent("com.zallarix.pushservice.sdk.action.SERVICE_CONNECT_SIGNAL")
				.putExtra("BIND_APPLICATION_PACKAGE_NAME", pkg));
		Game.idle();
		assertEquals(pkg, ServiceRegistry.servicePackage);

		long since = System.currentTimeMillis();
		// Destroying the service schedules an INVOKE_PUSH_SERVICE alarm that restarts it two to
		// four seconds later; the window allows for lag.
		controller.destroy();
		ShadowAlarmManager.ScheduledAlarm restart = alarm("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
		assertTrue(restart.triggerAtTime - since >= 2000 && restart.triggerAtTime - since < 4000);

		// The service writes logs under push/logs in its storage path, in files whose names begin
		// with pushLog_ and the package; all matching files are read together.
		File[] logs = new File(StorageUtil.getStoragePath(app) + "/push/logs").listFiles();
		assertNotNull(logs);
		String log = "";
		for (File file : logs) {
			if (file.getName().startsWith("pushLog_" + pkg)) {
				log += new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			}
		}
		assertTrue(log.contains("Connection Lost, will retry in 15 seconds."));
		assertTrue(log.contains("Heartbeat intended to be sent but scheduled send time hasn't come."));
		assertTrue(log.contains("[MQTT]"));
		assertTrue(log.contains("Shutting down service from " + pkg));
	}
}
