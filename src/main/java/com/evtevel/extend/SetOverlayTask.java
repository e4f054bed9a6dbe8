/*
 * Shows or hides a full-screen image over the game. On first use it adds a match-parent
 * RelativeLayout to gameLayout and creates the shared button table. It then either sets the
 * decoded image as that layout's background or clears the background. The layout stays attached
 * while hidden, so DestroyOverlayTask is what removes it. Does nothing while gameLayout is null.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

final class SetOverlayTask implements Runnable
{
	final boolean show;
	/**
	 * Encoded image data for BitmapDecoder; read only when show is true.
	 */
	final byte[] imageBytes;

	SetOverlayTask(final boolean show, final byte[] imageBytes)
	{
		this.show = show;
		this.imageBytes = imageBytes;
	}
	@Override
	@SuppressWarnings("deprecation")
	public void run()
	{
		if (DYMapViewManager.instance.gameLayout == null)
		{
			return;
		}

		if (DYMapViewManager.instance.overlayLayout == null)
		{
			DYMapViewManager.instance.overlayLayout = new RelativeLayout(DYMapViewManager.instance.activity);
			final ViewGroup.LayoutParams layoutParamsRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			DYMapViewManager.instance.gameLayout.addView(DYMapViewManager.instance.overlayLayout, layoutParamsRoot);
			
			// The button table is created only along with a new overlay layout, and
			// DestroyOverlayTask nulls both, so they are rebuilt together.
			if (DYMapViewManager.instance.buttons == null)
			{
				DYMapViewManager.instance.buttons = new Hashtable<>();
			}
		}

		if (this.show)
		{
			final Bitmap bitmap = BitmapDecoder.decode(this.imageBytes);
			// A failed decode keeps the previous background and skips the layout request.
			if (bitmap == null)
			{
				Cocos2dxHelper.nativeLogToEngine("addOverLayout-->Error:bitmap is null");
				return;
			}
			// setBackground exists from API 16; older releases use setBackgroundDrawable, which is
			// why the deprecation warning is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				DYMapViewManager.instance.overlayLayout.setBackground(new BitmapDrawable(DYMapViewManager.instance.activity.getResources(), bitmap));
			}
			else
			{
				DYMapViewManager.instance.overlayLayout.setBackgroundDrawable(new BitmapDrawable(DYMapViewManager.instance.activity.getResources(), bitmap));
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				DYMapViewManager.instance.overlayLayout.setBackground(null);
			}
			else
			{
				DYMapViewManager.instance.overlayLayout.setBackgroundDrawable(null);
			}
		}
		DYMapViewManager.instance.gameLayout.requestLayout();
	}
}
