/*
 * Resizes and moves the existing map view inside its RelativeLayout root. The width and height are
 * applied only when they fall within the screen size; otherwise the view's current values are
 * kept. The params are built as margin params, then wrapped as RelativeLayout params for
 * setLayoutParams.
 */
package com.evtevel.extend;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.evtevel.lib.Cocos2dxActivity;

final class UpdateLayoutTask implements Runnable
{
	final int width;
	final int height;
	final int leftMargin;
	final int bottomMargin;

	UpdateLayoutTask(final int width, final int height, final int leftMargin, final int bottomMargin)
	{
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.bottomMargin = bottomMargin;
	}

	@Override
	public void run()
	{
		// Returns early until the manager and all three views exist.
		if (DYMapViewManager.instance == null || DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.rootLayout == null || DYMapViewManager.instance.mapView == null)
		{
			return;
		}

		// getLayoutParams is typed as ViewGroup.LayoutParams, so this copy takes only width and
		// height, and any margin that is skipped below ends up as zero.
		final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DYMapViewManager.instance.mapView.getLayoutParams());
		// Values outside 1 to the screen size are ignored, not clamped.
		if (this.width > 0 && this.width <= Cocos2dxActivity.trueScreenWidth)
		{
			layoutParams.width = this.width;
		}
		if (this.height > 0 && this.height <= Cocos2dxActivity.trueScreenHeight)
		{
			layoutParams.height = this.height;
		}
		// Zero is accepted as a margin; a negative value skips it.
		if (this.leftMargin >= 0)
		{
			layoutParams.leftMargin = this.leftMargin;
		}
		// Uses the height chosen above; e.g. a screen of 1920, height 600 and bottomMargin 100
		// give a top margin of 1220.
		if (this.bottomMargin >= 0)
		{
			// the caller gives the distance from the bottom edge; convert it to a top margin
			layoutParams.topMargin = Cocos2dxActivity.trueScreenHeight - layoutParams.height - this.bottomMargin;
		}
		DYMapViewManager.instance.mapView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams));
		DYMapViewManager.instance.gameLayout.requestLayout();
	}
}
