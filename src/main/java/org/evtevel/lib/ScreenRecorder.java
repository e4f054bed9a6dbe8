/*
 * request() opens the system's screen capture consent screen. onActivityResult turns a grant into
 * a MediaProjection, prepares a MediaRecorder writing H.264 in MPEG-4 at screen size, and mirrors
 * the screen into the recorder's surface through a virtual display. stop() tears all three down,
 * and onActivityResult also calls it when setup fails.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

/**
 * Records the screen into a video file once the user grants the capture (request 1002).
 */
public class ScreenRecorder {
	private final Activity activity;
	private final String path;
	/**
	 * These three are set only while a recording is set up or running; stop() nulls each one it
	 * releases, so calling it twice does no harm.
	 */
	private MediaProjection projection;
	private MediaRecorder recorder;
	private VirtualDisplay display;

	ScreenRecorder(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	void request() {
		MediaProjectionManager mgr = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		activity.startActivityForResult(mgr.createScreenCaptureIntent(), Cocos2dxActivity.REQUEST_CODE_SCREENRECORDING);
	}

	/**
	 * The user's answer: recording starts when it is RESULT_OK.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A denial or cancel comes back as a non-OK code or without data, and nothing is started.
		if (resultCode != Activity.RESULT_OK || data == null) {
			Cocos2dxHelper.LogToEngine("ScreenRecorder-->capture denied:" + resultCode);
			return;
		}
		MediaProjectionManager mgr = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		projection = mgr.getMediaProjection(resultCode, data);
		if (projection == null) {
			Cocos2dxHelper.LogToEngine("ScreenRecorder-->no media projection");
			return;
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs the source, format and encoder set in this order, before the
			// size, rate, bitrate and file; prepare() must come before getSurface().
			recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setVideoSize(dm.widthPixels, dm.heightPixels);
			recorder.setVideoFrameRate(30);
			// 5 * 1024 * 1024 = 5,242,880 bits per second, about 5 Mbit/s.
			recorder.setVideoEncodingBitRate(5 * 1024 * 1024);
			recorder.setOutputFile(path);
			recorder.prepare();
			// The display is created after prepare(), once the recorder's input surface exists,
			// and before start(), so frames flow from the first one.
			display = projection.createVirtualDisplay("ScreenRecorder", dm.widthPixels, dm.heightPixels, dm.densityDpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
			recorder.start();
			Cocos2dxHelper.LogToEngine("ScreenRecorder-->recording to " + path);
		} catch (Exception e) {
			Cocos2dxHelper.LogToEngine("ScreenRecorder-->start failed:" + e.getMessage());
			stop();
		}
	}

	void stop() {
		// recorder.stop() throws when the recorder never started, for example when setup failed
		// before start(); the exception is caught so that release still runs.
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {
			Cocos2dxHelper.LogToEngine("ScreenRecorder-->stop failed:" + e.getMessage());
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (display != null) {
			display.release();
			display = null;
		}
		if (projection != null) {
			projection.stop();
			projection = null;
		}
	}
}
