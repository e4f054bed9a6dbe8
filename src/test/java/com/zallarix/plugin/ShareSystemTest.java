/*
 * Covers three share plug-ins that hand off to other apps: mail and the system chooser, both
 * through a chooser intent, and SMS through a smsto intent. Each share runs on the game's GL
 * thread. The test then takes the intent started for result, checks its request code and payload,
 * and replays a result code through the game activity to read nativeOnShareResult. The chooser
 * uses request code 2001, mail 2002 and SMS 2003.
 */
package com.zallarix.plugin;

import static com.zallarix.plugin.IAPPluginTest.create;
import static com.zallarix.plugin.IAPPluginTest.received;
import static com.zallarix.plugin.IAPPluginTest.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zallarix.mengjing.gp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import host.Game;
import stubs.engine.EngineRecord;

/** Mail, SMS and system-chooser share: the app each opens, and its answer through the game activity's results. */
@RunWith(RobolectricTestRunner.class)
public class ShareSystemTest {
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		game = Game.start();
	}

	/**
	 * Clears the record before each share so any result or log read afterwards belongs to this
	 * call.
	 */
	private void share(final InterfaceShare plugin, final Hashtable<String, String> params) throws Exception {
		EngineRecord.clear();
		Game.onGlThread(game, new Runnable() {
			public void run() {
				plugin.share(params);
			}
		});
	}

	/** The app answers the share it was started for with resultCode; the engine's share result. */
	private Object[] answer(ShadowActivity.IntentForResult started, int resultCode) throws Exception {
		// The same started intent can be answered more than once, so one share can test both OK
		// and cancel.
		EngineRecord.clear();
		shadowOf(game).receiveResult(started.intent, resultCode, null);
		return received("nativeOnShareResult");
	}

	@Test
	public void mailWithAnAttachmentThroughTheFileProvider() throws Exception {
		MailShare mail = create(game, "com/zallarix/plugin/MailShare");
		// A one-byte file in the app's files directory. The attachment is expected as a content
		// URI from the app's file provider, not a file path.
		File image = new File(game.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(1);
		out.close();
		// Receivers separated by semicolons end up as two entries in EXTRA_EMAIL.
		share(mail, table("receivers", "a@example.com;b@example.com", "ccs", "c@example.com", "subject", "S", "body",
				"B", "image", image.getPath(), "imageType", "image/png"));
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2002, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] { "a@example.com", "b@example.com" },
				send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", attached.getScheme());
		assertEquals("com.zallarix.mengjing.gp.fileprovider", attached.getAuthority());
		Object[] sent = answer(started, Activity.RESULT_OK);
		assertEquals("com/zallarix/plugin/MailShare", sent[0]);
		assertEquals(0, sent[1]);
		assertEquals("share success", sent[2]);
		assertEquals("share cancel", answer(started, Activity.RESULT_CANCELED)[2]);

		// A missing image is reported through nativeLogToEngine with the path.
		share(mail, table("image", "/no/such.png"));
		assertEquals("Error file not exist:/no/such.png", received("nativeLogToEngine")[0]);
	}

	@Test
	public void smsOpensTheMessagingAppOrFails() throws Exception {
		MsgShare sms = create(game, "com/zallarix/plugin/MsgShare");
		share(sms, table("receivers", "10086", "body", "hello"));
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2003, started.requestCode);
		assertEquals(Uri.parse("smsto:10086"), started.intent.getData());
		assertEquals("hello", started.intent.getStringExtra("sms_body"));
		assertEquals(0, answer(started, Activity.RESULT_OK)[1]);
		assertEquals(2, answer(started, Activity.RESULT_CANCELED)[1]);

		// checkActivities(true) makes Robolectric refuse activities that nothing resolves. The SMS
		// intent can then no longer start, and the plug-in reports code 1.
		shadowOf(game.getApplication()).checkActivities(true);
		share(sms, table("receivers", "10086", "body", "hello"));
		Object[] failed = received("nativeOnShareResult");
		assertEquals(1, failed[1]);
		assertEquals("share failed", failed[2]);
	}

	@Test
	public void systemShareThroughTheChooserAlwaysSucceeds() throws Exception {
		ShareSysActivity sys = create(game, "com/zallarix/plugin/ShareSysActivity");
		// The text and the link are joined with one space into EXTRA_TEXT.
		share(sys, table("shareText", "play", "webLink", "http://example.com/g"));
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2001, started.requestCode);
		Intent sent = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("play http://example.com/g", sent.getStringExtra(Intent.EXTRA_TEXT));
		// Even a cancelled chooser is reported as code 0.
		Object[] result = answer(started, Activity.RESULT_CANCELED);
		assertEquals("com/zallarix/plugin/ShareSysActivity", result[0]);
		assertEquals(0, result[1]);

		// With neither text nor link the plug-in reports a parameter error.
		share(sys, table());
		assertEquals("params error!", received("nativeOnShareResult")[2]);
	}
}
