/*
 * Builds an image button inside DYMapViewManager.instance.dialogLayout and positions it relative
 * to that dialog's own size, not the screen. It clamps the position so the button stays within the
 * dialog. The button is recorded in dialogButtons under its slot, and its clicks reach
 * DYMapViewManager.postPlugin through OverlayButtonClickListener. Because these buttons are
 * children of dialogLayout, RemoveOverlayTask takes them off screen together with the dialog.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.evtevel.lib.Cocos2dxHelper;

final class AddOverlayButtonTask implements Runnable
{
    final int width;
    final int height;
    final int leftMargin;
    final int bottomMargin;
    final int slot;
    final boolean useSize;
    final int bitmapWidth;
    final int bitmapHeight;
    final byte[] imageData;

    AddOverlayButtonTask(int width, int height, int leftMargin, int bottomMargin, int slot, boolean useSize, int bitmapWidth, int bitmapHeight, byte[] imageData)
    {
        this.width = width;this.height = height;
        this.leftMargin = leftMargin;this.bottomMargin = bottomMargin;
        this.slot = slot;this.useSize = useSize;
        this.bitmapWidth = bitmapWidth;this.bitmapHeight = bitmapHeight;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        // Unlike AddButtonTask, the dialog layout must also exist, or nothing happens.
        if ((DYMapViewManager.instance.gameLayout == null) || (DYMapViewManager.instance.overlayLayout == null) || (DYMapViewManager.instance.dialogLayout == null)) return;

        // The cast requires dialogLayout to carry RelativeLayout params; their width and height
        // bound the button's position.
        RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams)DYMapViewManager.instance.dialogLayout.getLayoutParams();
        int dialogWidth = dialogParams.width;
        int dialogHeight = dialogParams.height;
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        // The left offset is kept within the dialog. With dialogWidth 600 and width 100,
        // leftMargin 550 becomes 500, 200 stays 200, and any value of 0 or less becomes 0.
        int dialogLeft = this.leftMargin > 0 ? (this.leftMargin < dialogWidth - this.width ? this.leftMargin : dialogWidth - this.width) : 0;
        localLayoutParams.leftMargin = dialogLeft;

        // Measured up from the dialog's bottom. With dialogHeight 400 and height 80, bottomMargin
        // 20 gives 300. bottomMargin -50 gives 370, which is capped to 320. A result of 0 or less
        // becomes 0.
        int top = dialogHeight - this.height - this.bottomMargin;
        if (top > 0) top = top < dialogHeight - this.height ? top : dialogHeight - this.height;
        else top = 0;
        localLayoutParams.topMargin = top;

        ImageButton localImageButton = new ImageButton(DYMapViewManager.instance.activity);

        localImageButton.setLayoutParams(localLayoutParams);
        // The button is attached before decoding. On a null bitmap the method logs and returns,
        // leaving the imageless button in dialogLayout with no entry in dialogButtons.
        DYMapViewManager.instance.dialogLayout.addView(localImageButton);
        localImageButton.setOnClickListener(new OverlayButtonClickListener(AddOverlayButtonTask.this));
        Bitmap localBitmap;
        if (this.useSize)
            localBitmap = BitmapDecoder.decodeRaw(this.bitmapWidth, this.bitmapHeight, this.imageData);
        else
            localBitmap = BitmapDecoder.decode(this.imageData);
        if (localBitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("addButton-->Error:bitmap is null");
            return;
        }
        // setBackground needs API 16; older versions use setBackgroundDrawable. Together with the
        // transparent color, only the bitmap shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) localImageButton.setBackground(null);
        else localImageButton.setBackgroundDrawable(null);
        localImageButton.setBackgroundColor(Color.TRANSPARENT);
        localImageButton.setImageBitmap(localBitmap);
        DYMapViewManager.instance.gameLayout.requestLayout();
        DYMapViewManager.instance.dialogButtons.put(Integer.valueOf(this.slot), localImageButton);
    }
}
