/*
 * Covers the game's notification service, restart, shortcut and background download, each reached
 * through a static GameActivity call run on the GL thread. Notification calls start
 * DYNotificationService. The tests take each started intent from the shadow application, run it
 * through a built service and read the stored state from the "DY_pref_name" preferences. Each tag
 * there has notify_title_, notify_msg_ and notify_time_ keys, and notify_all_tags joins the tags
 * with "_". Times are whole seconds, as in now().
 */
package com.zallarix.mengjing.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtevel.extend.DYDownloadService;
import com.sun.net.httpserver.HttpServer;

import host.Game;

import org.evtevel.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import stubs.engine.EngineRecord;

/** Local notifications, opening from one, restart, shortcut and the background download. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Launches the game and clears any stored notifications through the service's remove-all
		// start type.
		controller = Game.launch();
		activity = controller.get();
		app = RuntimeEnvironment.getApplication();
		start(DYNotificationService.class, new Intent().putExtra(GameActivity.SERVICE_START_TYPE, GameActivity.SERVICE_REMOVE_ALL_NOTIFS_MSG));
		// Drains every queued service intent, so the next one deliver takes is the one its own
		// engine call started.
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	@After
	public void tearDown() {
		// sIsForeground is static and some tests set it false, so it is reset to keep the next
		// test in the foreground state.
		Cocos2dxActivity.sIsForeground = true;
	}

	private static <T extends Service> T start(Class<T> type, Intent intent) {
		// Runs onCreate, then onStartCommand with flags 0 and start id 1. It returns the service
		// for direct calls such as showDueNotifications.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** The service intent the engine's call sent, handed to a service as Android would. */
	private DYNotificationService deliver(Runnable engineCall) throws Exception {
		Game.onGlThread(activity, engineCall);
		Intent sent = shadowOf(app).getNextStartedService();
		assertNotNull(sent);
		return start(DYNotificationService.class, sent);
	}

	private String pref(String key) {
		SharedPreferences prefs = app.getSharedPreferences("DY_pref_name", Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	private Notification shown(int tag) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(tag);
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	@Test
	public void scheduledNotificationIsStoredThenShownInTheBackgroundAndOpensTheGame() throws Exception {
		DYNotificationService service = deliver(new Runnable() {
			public void run() {
				// Arguments here: delay 600 s, repeat type 0 (one-shot), title, text, a flag, an
				// empty string and tag 7.
				GameActivity.addLocalNotification(600, 0, "Energy", "Your energy is full", false, "", 7);
			}
		});
		assertEquals("Energy", pref("notify_title_7"));
		assertEquals("7", pref("notify_all_tags"));
		long due = Long.parseLong(pref("notify_time_7"));
		// Allows 2 s of drift between the call and now().
		assertTrue(Math.abs(due - (now() + 600)) <= 2);

		Cocos2dxActivity.sIsForeground = false;
		// The game is in the background and this is one second past due, so a system notification
		// with tag 7 is shown.
		service.showDueNotifications((int) due + 1);

		Notification notification = shown(7);
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("FromDYNotificationService", false));
		// a one-shot message is gone once shown
		assertNull(pref("notify_title_7"));

		// the tap brings the game back, which notes the launch in the notification log
		controller.newIntent(open);
		File dir = new File(activity.getFilesDir(), "localNotification");
		// The log may appear later, so this waits up to 100 × 20 ms = 2 s for the first file in
		// localNotification to have content.
		for (int i = 0; i < 100 && (dir.list() == null || dir.listFiles()[0].length() == 0); i++) {
			Thread.sleep(20);
		}
		File log = dir.listFiles()[0];
		assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
				.startsWith("open from notification:"));
	}

	@Test
	public void repeatTypesRescheduleFromNowAndLateMessagesGoUnshown() throws Exception {
		// Next-due offsets in seconds for repeat types 1 to 8: a 365-day year, 30 days, a day, an
		// hour, a minute, a second, 7 days and 90 days.
		long[] periods = {31536000L, 2592000L, 86400L, 3600L, 60L, 1L, 604800L, 7776000L};
		DYNotificationService service = null;
		// Adds one repeating entry per type, with tags 21 to 28, each due 100 s after it is added.
		for (int type = 1; type <= 8; type++) {
			final int repeat = type;
			service = deliver(new Runnable() {
				public void run() {
					GameActivity.addLocalNotification(100, repeat, "t" + repeat, "m" + repeat, true, "", 20 + repeat);
				}
			});
		}
		final int late = 30;
		Runnable addOneShot = new Runnable() {
			public void run() {
				GameActivity.addLocalNotification(100, 0, "late", "late", false, "", late);
			}
		};
		service = deliver(addOneShot);
		long lateDue = Long.parseLong(pref("notify_time_" + late));
		// All nine entries are due by this now, which is 10 s after the last due time. Each repeat
		// reschedules to now plus its period, e.g. type 3 to now + 86400, while the one-shot is
		// removed.
		int now = (int) lateDue + 10;
		Cocos2dxActivity.sIsForeground = true;
		service.showDueNotifications(now);
		for (int type = 1; type <= 8; type++) {
			assertEquals(String.valueOf(now + periods[type - 1]), pref("notify_time_" + (20 + type)));
		}
		assertNull(pref("notify_title_" + late));
		// the foreground game gets no system notification
		assertNull(shown(21));

		// found more than 360 s late, each is consumed unshown: repeats move on from now, a one-shot goes
		service = deliver(addOneShot);
		// Type 1 is next due at the old now + 31536000, the furthest of all. This now is therefore
		// 361 s past every stored due time, just over the 360 s limit.
		now += 31536000 + 361;
		Cocos2dxActivity.sIsForeground = false;
		service.showDueNotifications(now);
		for (int type = 1; type <= 8; type++) {
			assertEquals(String.valueOf(now + periods[type - 1]), pref("notify_time_" + (20 + type)));
		}
		assertNull(pref("notify_title_" + late));
		assertNull(shown(21));
		assertNull(shown(late));
	}

	@Test
	public void removeOneTagAmongSeveralThenAll() throws Exception {
		// Tags are kept in the order added, giving 3_17_5 rather than a sorted list.
		for (final int tag : new int[] {3, 17, 5}) {
			deliver(new Runnable() {
				public void run() {
					GameActivity.addLocalNotification(600, 3, "t", "m" + tag, false, "", tag);
				}
			});
		}
		assertEquals("3_17_5", pref("notify_all_tags"));
		deliver(new Runnable() {
			public void run() {
				GameActivity.removeLocalNotification(17);
			}
		});
		// Removing tag 17 deletes only its keys; the other tags keep their messages.
		assertNull(pref("notify_msg_17"));
		assertEquals("m3", pref("notify_msg_3"));
		assertEquals("m5", pref("notify_msg_5"));

		deliver(new Runnable() {
			public void run() {
				GameActivity.removeAllLocalNotifications();
			}
		});
		assertNull(pref("notify_msg_3"));
		assertNull(pref("notify_msg_5"));
		// Remove-all leaves notify_all_tags as an empty string, not absent.
		assertEquals("", pref("notify_all_tags"));
	}

	@Test
	public void restartSetsTheAlarmFinishesAndEndsTheProcess() throws Exception {
		final SecurityManager previous = System.getSecurityManager();
		// Turns System.exit into a SecurityException so the JVM running the tests survives.
		// checkPermission is emptied so other checks, including restoring the previous manager in
		// finally, are allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			Game.onGlThread(activity, new Runnable() {
				public void run() {
					GameActivity.restartGameWithKillProcess(2.5f);
				}
			});
		} finally {
			System.setSecurityManager(previous);
		}
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The restart is an alarm whose PendingIntent opens GameActivity.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// the process end was attempted right after
		assertEquals("Exception->restartGameWithKillProcess:exit 0",
				EngineRecord.await("nativeLogToEngine", 1000).args[0]);
	}

	@Test
	public void shortcutIsOfferedOnceAndYesInstallsIt() throws Exception {
		// The first call shows a confirmation dialog, and its positive button sends the launcher's
		// INSTALL_SHORTCUT broadcast.
		Game.onGlThread(activity, new Runnable() {
			public void run() {
				GameActivity.createShortCut();
			}
		});
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		Intent target = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GameActivity.class.getName(), target.getComponent().getClassName());

		Game.onGlThread(activity, new Runnable() {
			public void run() {
				GameActivity.createShortCut();
			}
		});
		// The second call shows no new dialog, so the offer is made only once.
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
	}

	@Test
	public void backgroundDownloadFetchesGoodFilesAndReportsTheMissingOne() throws Exception {
		// Binds to a free loopback port. Only /res/a.pak has a handler, so /res/b.pak gets the
		// server's 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/res/a.pak", exchange -> {
			byte[] body = "pak-a".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
			final File dst = new File(app.getFilesDir(), "update");
			Game.onGlThread(activity, new Runnable() {
				public void run() {
					GameActivity.downloadByQueueBackground(new String[] {base + "a.pak", base + "b.pak"},
							dst.getPath(), true, "update.json", "md5", "2", "1", "", new String[0], app.getPackageName());
				}
			});
			Intent sent = shadowOf(app).getNextStartedService();
			// Skips other service intents queued by the call until it reaches the download
			// service's one.
			while (sent != null && !DYDownloadService.class.getName().equals(sent.getComponent().getClassName())) {
				sent = shadowOf(app).getNextStartedService();
			}
			start(DYDownloadService.class, sent);
			// The download runs asynchronously, so this waits up to 10 s for the finish callback.
			assertNotNull(EngineRecord.await("nativeDownloadAllFinishCallback", 10000));
			Game.idle();

			assertEquals("pak-a", new String(java.nio.file.Files.readAllBytes(new File(dst, "a.pak").toPath()), StandardCharsets.UTF_8));
			// args[0] is the failed URL and args[2] its HTTP status.
			EngineRecord.Call failed = EngineRecord.named("nativeDownloadFailOneCallback").get(0);
			assertEquals(base + "b.pak", failed.args[0]);
			assertEquals(404, failed.args[2]);
			assertEquals(1, EngineRecord.named("nativeDownloadFailOneCallback").size());
			assertEquals(100f, (Float) EngineRecord.await("nativeDownloadOnProgress", 1000).args[0], 0.01f);
			// The static downloading flag is cleared once the queue ends.
			assertTrue(!DYDownloadService.downloading);

			// without a list, destination or names the engine still hears of one failure and the end
			EngineRecord.clear();
			Game.onGlThread(activity, new Runnable() {
				public void run() {
					GameActivity.downloadByQueueBackground(null, dst.getPath(), true, "update.json", "md5", "2", "1", "",
							new String[0], app.getPackageName());
				}
			});
			start(DYDownloadService.class, shadowOf(app).getNextStartedService());
			// With no list, the failure reports -1 where an HTTP status would be.
			assertEquals(-1, EngineRecord.await("nativeDownloadFailOneCallback", 1000).args[2]);
			assertNotNull(EngineRecord.await("nativeDownloadAllFinishCallback", 1000));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
