/*
 * Decodes image bytes as DecodeBitmapTask does, then inserts the bitmap into DYInputBox's editor
 * holder at a given left and top position. It passes a height derived from the bitmap's own height
 * and a scale factor.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;

final class DrawBitmapTask implements Runnable
{
    final boolean useSize;
    final int width;
    final int height;
    final byte[] imageData;
    final int left;
    final int top;
    final float scale;

    DrawBitmapTask(boolean useSize, int width, int height, byte[] imageData, int left, int top, float scale)
    {
        this.useSize = useSize;this.width = width;
        this.height = height;this.imageData = imageData;
        this.left = left;this.top = top;
        this.scale = scale;
    }

    @Override
    public void run() {
        if (DYInputBox.instance.editorHolder == null) return;

        Bitmap localBitmap;
        if (this.useSize) localBitmap = BitmapDecoder.decodeRaw(this.width, this.height, this.imageData);
        else localBitmap = BitmapDecoder.decode(this.imageData);

        // A failed decode is dropped without a log.
        if (localBitmap == null) return;
        int bitmapHeight = localBitmap.getHeight();
        // Only the height is scaled, and the cast truncates: a 125-pixel-high bitmap at scale 0.5
        // gives 62, and at 2.0 gives 250.
        int scaledHeight = (int)(bitmapHeight * this.scale);
        DYInputBox.instance.editorHolder
                .insertBitmapAt(this.left, this.top, scaledHeight, localBitmap);
    }
}
