/*
 * Decodes image bytes, raw with width and height when useSize is set or through
 * BitmapDecoder.decode otherwise, and inserts the bitmap into DYInputBox's editor holder.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;

final class DecodeBitmapTask implements Runnable
{
    final boolean useSize;
    final int width;
    final int height;
    final byte[] imageData;

    DecodeBitmapTask(boolean useSize, int width, int height, byte[] imageData) {
        this.useSize = useSize;this.width = width;this.height = height;this.imageData = imageData;
    }

    @Override
    public void run() {
        // Checking the holder first skips decoding when there is nowhere to insert.
        if (DYInputBox.instance.editorHolder == null) return;
        Bitmap localBitmap;
        if (this.useSize) { localBitmap = BitmapDecoder.decodeRaw(this.width, this.height, this.imageData);
        }else localBitmap = BitmapDecoder.decode(this.imageData);

        // A failed decode is dropped without a log.
        if (localBitmap == null) return;
        DYInputBox.instance.editorHolder.insertBitmap(localBitmap);
    }
}
