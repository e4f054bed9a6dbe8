/*
 * Starts the game through the test host and checks the engine's start-up state. It then checks the
 * first-run copy of bundled assets into the resource path set at start, including the failure
 * dialog and the mini-package check.
 */
package com.zallarix.mengjing.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import host.Game;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.engine.EngineRecord;

/** The game's start and the engine's copy of the bundled resources to the work path. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startsWithTheEngineLoaded() throws Exception {
		GameActivity activity = Game.start();
		assertTrue(Cocos2dxActivity.isNativeLibHasLoaded);
		// The engine is asked for its GL context attributes exactly once at start.
		assertEquals(1, EngineRecord.named("getGLContextAttrs").size());
		assertTrue(Cocos2dxActivity.getGLSurfaceView().isShown());
		assertTrue(Cocos2dxActivity.trueScreenWidth > 0 && Cocos2dxActivity.trueScreenHeight > 0);
		assertEquals("com/zallarix/mengjing/gp/GameActivity", Cocos2dxHelper.sGameActivityFullName);
		// The resource path is the app's files directory with a trailing slash.
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", Cocos2dxHelper.sResourcePath);
	}

	@Test
	public void missingResourcesAreCopiedToTheWorkPath() throws Exception {
		GameActivity activity = Game.start();
		final String work = Cocos2dxHelper.sResourcePath;
		// A fresh work path lacks the assets, so a copy is needed.
		assertTrue(Game.onGlThread(activity, new Callable<Boolean>() {
			public Boolean call() {
				return GameActivity.checkNeedCopyAssets();
			}
		}));
		assertEquals("Game", GameActivity.getProjectString(0));
		// copyAssetsToDir returns a byte count and ends through nativeCopyAssetsComplete. The
		// returned size matches sCopiedBytes once it ends.
		long size = Game.onGlThread(activity, new Callable<Long>() {
			public Long call() {
				return GameActivity.copyAssetsToDir(work);
			}
		});
		assertNotNull(EngineRecord.await("nativeCopyAssetsComplete", 10000));
		assertTrue(new File(work, "Data/data.fls").isFile());
		assertTrue(new File(work, "music/placeholder.txt").isFile());
		assertTrue(new File(work, "Res/ResMini.pak").isFile());
		assertEquals(size, Cocos2dxHelper.sCopiedBytes);
	}

	@Test
	public void directoryThatCannotBeMadeGivesTheExitDialog() throws Exception {
		GameActivity activity = Game.start();
		final String work = Cocos2dxHelper.sResourcePath;
		// A plain file named Data keeps the Data directory from being made, which brings up the
		// exit dialog. Other folders such as music are still copied.
		assertTrue(new File(work, "Data").createNewFile());
		GameActivity.checkNeedCopyAssets();
		Game.onGlThread(activity, new Callable<Long>() {
			public Long call() {
				return GameActivity.copyAssetsToDir(work);
			}
		});
		assertNotNull(EngineRecord.await("nativeCopyAssetsComplete", 10000));
		Game.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(activity.isFinishing());
		assertTrue(new File(work, "music/placeholder.txt").isFile());
	}

	@Test
	public void miniPackOverTheOfficialOne() throws Exception {
		GameActivity activity = Game.start();
		File res = new File(Cocos2dxHelper.sResourcePath, "Res");
		res.mkdirs();
		// With Res present but no Res.pak the check is false; creating Res.pak makes it true.
		assertFalse(GameActivity.checkIsMiniApkCoverOfficalApk());
		assertTrue(new File(res, "Res.pak").createNewFile());
		assertTrue(GameActivity.checkIsMiniApkCoverOfficalApk());
	}
}
