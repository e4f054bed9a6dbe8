/*
 * Exercises the helper's APK install hand-off, copying a video into the media store, bitmap
 * decoding from encoded or raw RGBA bytes, host parsing and reflective calls. Results are checked
 * through Robolectric shadows of the activity, package manager and content resolver.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import host.Game;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {

	@Test
	public void apkIsHandedToTheInstallerOnceTheUserAllowsInstalls() throws Exception {
		GameActivity game = Game.start();
		// A file has to exist at the given path; two bytes are enough for this test.
		File apk = new File(game.getFilesDir(), "update.apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[]{'P', 'K'});
		out.close();

		// Without install permission the helper first opens the unknown-sources settings screen
		// for a result, and keeps the path for when that screen returns.
		BitmapDecoder.installApk(game, apk.getPath());
		ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
		assertEquals(Cocos2dxActivity.REQUEST_CODE_INSTALL_APK, ask.requestCode);
		assertEquals(apk.getPath(), BitmapDecoder.pendingApkPath);

		// Permission is granted before the settings result arrives, so handling that result goes
		// on to the install intent.
		shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The APK is shared through a content URI whose authority is the package name plus
		// ".fileprovider".
		assertEquals("content", install.getData().getScheme());
		assertEquals(game.getPackageName() + ".fileprovider", install.getData().getAuthority());
	}

	@Test
	public void videoIsCopiedIntoTheAlbum() throws Exception {
		GameActivity game = Game.start();
		File video = new File(game.getFilesDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write("frames".getBytes("UTF-8"));
		out.close();
		ShadowContentResolver resolver = shadowOf(game.getContentResolver());
		ByteArrayOutputStream album = new ByteArrayOutputStream();
		// Bytes the helper writes to the media-store video URI with ID 1 collect in album, so the
		// copied content can be compared.
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), album);

		assertTrue(BitmapDecoder.saveVideoToAlbum(game, video));
		assertEquals("frames", album.toString("UTF-8"));
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		// The insert places the video under the DCIM relative path with its own file name.
		assertEquals(Environment.DIRECTORY_DCIM, values.getAsString(MediaStore.Video.Media.RELATIVE_PATH));
		assertEquals("clip.mp4", values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
	}

	@Test
	public void imagesDecodeFromEncodedBytesOrRawPixels() {
		Bitmap png = BitmapDecoder.decode(Device.png(6, 4));
		assertEquals(6, png.getWidth());

		// Two pixels of four bytes each in R, G, B, A order: bytes 0 and 3 make the first pixel
		// opaque red, and bytes 6 and 7 make the second opaque blue.
		byte[] rgba = new byte[2 * 1 * 4];
		rgba[0] = (byte) 255;
		rgba[3] = (byte) 255;
		rgba[6] = (byte) 255;
		rgba[7] = (byte) 255;
		Bitmap raw = BitmapDecoder.decodeRaw(2, 1, rgba);
		assertEquals(Color.RED, raw.getPixel(0, 0));
		assertEquals(Color.BLUE, raw.getPixel(1, 0));
		// A 4 by 4 image needs 4 × 4 × 4 = 64 bytes but only 8 are given, so the result is null.
		assertNull(BitmapDecoder.decodeRaw(4, 4, rgba));
	}

	@Test
	public void hostsAndReflectiveCalls() {
		assertEquals("cdn.example.org", BitmapDecoder.parseHost("http://cdn.example.org:8080/a/b.zip"));
		// Text with no parsable host yields an empty string rather than null.
		assertEquals("", BitmapDecoder.parseHost("not a url"));

		StringBuilder target = new StringBuilder("ab");
		// invokeMethod returns the invoked method's result; append returns the builder itself.
		assertEquals(target, BitmapDecoder.invokeMethod(target, "append", new Class[]{String.class}, new Object[]{"c"}));
		assertEquals("abc", target.toString());
		// A Boolean argument for a String parameter, or a method name that does not exist, gives
		// null instead of an exception.
		assertNull(BitmapDecoder.invokeMethod(target, "append", new Class[]{String.class}, new Object[]{true}));
		assertNull(BitmapDecoder.invokeMethod(target, "noSuchMethod", new Class[0], new Object[0]));
	}
}
