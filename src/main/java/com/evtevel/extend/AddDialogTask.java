/*
 * Builds a single dialog panel with an image background over the map overlay when run, using the
 * shared state held in DYMapViewManager.instance. It does nothing until the game and overlay
 * layouts exist. It also refuses while a dialog is already present, so callers must remove the old
 * dialog first. The panel is sized and placed from the captured values, attached to the overlay,
 * and then given the decoded image as its background.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

final class AddDialogTask implements Runnable {
    final int width;
    final int height;
    final int marginLeft;
    final int marginBottom;
    /**
     * Chooses decodeRaw with imageWidth and imageHeight when true; otherwise decode reads the
     * bytes alone.
     */
    final boolean hasSize;
    final int imageWidth;
    final int imageHeight;
    final byte[] imageBytes;

    AddDialogTask(int width, int height, int marginLeft, int marginBottom, boolean hasSize, int imageWidth, int imageHeight, byte[] imageBytes) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginBottom = marginBottom;
        this.hasSize = hasSize;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run() {
        if (DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.overlayLayout == null) {
            return;
        }
        if (DYMapViewManager.instance.dialogLayout != null) {
            Cocos2dxHelper.nativeLogToEngine("AddDialog-->Wanning:a dialog exist,please remove it first!");
            return;
        }

        DYMapViewManager.instance.dialogLayout = new RelativeLayout(DYMapViewManager.instance.activity);
        // Created only if absent, so an existing table is reused rather than replaced.
        if (DYMapViewManager.instance.dialogButtons == null) {
            DYMapViewManager.instance.dialogButtons = new Hashtable<>();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = marginLeft;
        // convert the bottom margin into a top margin
        int bottom = Cocos2dxActivity.trueScreenHeight - height - marginBottom;
        // The top margin is clamped at zero when the dialog plus its bottom margin is taller than
        // the screen; for example, a screen of 1920 with height 400 and marginBottom 100 gives a
        // topMargin of 1420.
        params.topMargin = bottom > 0 ? bottom : 0;

        DYMapViewManager.instance.dialogLayout.setLayoutParams(params);
        DYMapViewManager.instance.overlayLayout.addView(DYMapViewManager.instance.dialogLayout);

        Bitmap bitmap = hasSize
            ? BitmapDecoder.decodeRaw(imageWidth, imageHeight, imageBytes)
            : BitmapDecoder.decode(imageBytes);
        // The layout is already attached and recorded at this point, so a failed decode leaves it
        // in place without a background.
        if (bitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("addDialog-->Error:bitmap is null");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            DYMapViewManager.instance.dialogLayout.setBackground(new BitmapDrawable(DYMapViewManager.instance.activity.getResources(), bitmap));
        } else {
            DYMapViewManager.instance.dialogLayout.setBackgroundDrawable(new BitmapDrawable(DYMapViewManager.instance.activity.getResources(), bitmap));
        }
        // Asks the game layout to lay out again so the new panel is measured and placed.
        DYMapViewManager.instance.gameLayout.requestLayout();
    }
}
