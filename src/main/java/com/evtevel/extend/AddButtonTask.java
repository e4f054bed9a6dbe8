/*
 * Builds an image button from image bytes and places it on
 * DYMapViewManager.instance.overlayLayout, positioned by left and bottom offsets from the true
 * screen size. It then records the button in the manager's buttons map under its slot. Clicks go
 * through ButtonClickListener, which hands the slot back to DYMapViewManager.postPlugin.
 * RemoveButtonTask later finds the button by the same slot.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

final class AddButtonTask implements Runnable
{
    final int width;
    final int height;
    final int leftMargin;
    final int bottomMargin;
    final int slot;
    /**
     * useSize true decodes imageData with BitmapDecoder.decodeRaw using bitmapWidth and
     * bitmapHeight; false passes imageData alone to BitmapDecoder.decode.
     */
    final boolean useSize;
    final int bitmapWidth;
    final int bitmapHeight;
    final byte[] imageData;

    AddButtonTask(int width, int height, int leftMargin, int bottomMargin, int slot, boolean useSize, int bitmapWidth, int bitmapHeight, byte[] imageData)
    {
        this.width = width;this.height = height;this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;this.slot = slot;this.useSize = useSize;
        this.bitmapWidth = bitmapWidth;this.bitmapHeight = bitmapHeight;this.imageData = imageData;
    }

    @Override
    public void run() {
        // Both layouts must exist, otherwise nothing happens, for example after ClearMapViewsTask
        // has nulled overlayLayout.
        if ((DYMapViewManager.instance.gameLayout == null) || (DYMapViewManager.instance.overlayLayout == null)) return;
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        localLayoutParams.leftMargin = this.leftMargin;
        // Turns the bottom offset into a top margin: with trueScreenHeight 1920, height 100 and
        // bottomMargin 40, top is 1780. A result of zero or less is pinned to 0, the top edge.
        int top = Cocos2dxActivity.trueScreenHeight - this.height - this.bottomMargin;
        if (top <= 0) top = 0;
        localLayoutParams.topMargin = top;
        ImageButton localImageButton = new ImageButton(DYMapViewManager.instance.activity);
        localImageButton.setLayoutParams(localLayoutParams);
        // The button is attached before its bitmap is decoded. If decoding returns null the method
        // logs and returns, leaving an imageless button in overlayLayout with no entry in buttons.
        DYMapViewManager.instance.overlayLayout.addView(localImageButton);
        localImageButton.setOnClickListener(new ButtonClickListener(AddButtonTask.this));
        Bitmap localBitmap;
        if (this.useSize)
            localBitmap = BitmapDecoder.decodeRaw(this.bitmapWidth, this.bitmapHeight, this.imageData);
        else
            localBitmap = BitmapDecoder.decode(this.imageData);
        if (localBitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("addButton-->Error:bitmap is null");
            return;
        }
        // setBackground exists from API 16 on; older versions take setBackgroundDrawable. Removing
        // the background and setting it transparent leaves only the bitmap visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) localImageButton.setBackground(null);
        else {
            localImageButton.setBackgroundDrawable(null);
            }
        localImageButton.setBackgroundColor(Color.TRANSPARENT);
        localImageButton.setImageBitmap(localBitmap);
        DYMapViewManager.instance.gameLayout.requestLayout();
        // Putting an existing slot again replaces the entry; the earlier button stays in
        // overlayLayout but can no longer be found by slot.
        DYMapViewManager.instance.buttons.put(Integer.valueOf(this.slot), localImageButton);
    }
}
