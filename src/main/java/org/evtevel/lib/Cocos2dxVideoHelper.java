package org.evtevel.lib;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Video views over the game: they pause with the activity and play on where they were when it
 * resumes.
 */
public class Cocos2dxVideoHelper {
	private static FrameLayout sLayout = null;
	private static final List<VideoView> sPaused = new ArrayList<VideoView>();

	public Cocos2dxVideoHelper(Cocos2dxActivity activity, FrameLayout layout) {
		sLayout = layout;
	}

	public static void onPause() {
		if (sLayout == null)
			return;
		for (int i = 0; i < sLayout.getChildCount(); i++) {
			View child = sLayout.getChildAt(i);
			if (child instanceof VideoView && ((VideoView) child).isPlaying()) {
				((VideoView) child).pause();
				sPaused.add((VideoView) child);
			}
		}
	}

	public static void onResume() {
		for (VideoView view : sPaused) {
			view.start();
		}
		sPaused.clear();
	}
}
