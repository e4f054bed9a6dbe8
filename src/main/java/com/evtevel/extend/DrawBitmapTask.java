package com.evtevel.extend;

import android.graphics.Bitmap;

/**
 * Decodes image bytes and inserts the bitmap at left, top with a scaled height.
 */
final class DrawBitmapTask implements Runnable
{
    final boolean useSize;
    final int width;
    final int height;
    final byte[] imageData;
    final int left;
    final int top;
    final float scale;

    DrawBitmapTask(boolean paramBoolean, int paramInt1, int paramInt2, byte[] paramArrayOfByte, int paramInt3, int paramInt4, float paramFloat)
    {
        this.useSize = paramBoolean;this.width = paramInt1;
        this.height = paramInt2;this.imageData = paramArrayOfByte;
        this.left = paramInt3;this.top = paramInt4;
        this.scale = paramFloat;
    }

    @Override
    public void run() {
        if (DYInputBox.instance.editorHolder == null) return;

        Bitmap localBitmap;
        if (this.useSize) localBitmap = BitmapDecoder.decodeRaw(this.width, this.height, this.imageData);
        else localBitmap = BitmapDecoder.decode(this.imageData);

        if (localBitmap == null) return;
        int i = localBitmap.getHeight();
        // Only the height is scaled, and the product is truncated. For example, 64 px at scale 1.5
        // gives 96, and at 0.7 gives 44.
        int j = (int)(i * this.scale);
        DYInputBox.instance.editorHolder
                .insertBitmapAt(this.left, this.top, j, localBitmap);
    }
}
