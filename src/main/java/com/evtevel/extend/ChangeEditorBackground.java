package com.evtevel.extend;

import android.graphics.Bitmap;

import org.evtevel.lib.Cocos2dxHelper;

/** raw: imageData holds width x height RGBA pixels; otherwise an encoded image. */
final class ChangeEditorBackground implements Runnable {
    final boolean raw;
    final int width;
    final int height;
    final byte[] imageData;

    ChangeEditorBackground(boolean raw, int width, int height, byte[] imageData) {
        this.raw = raw;
        this.width = width;
        this.height = height;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        Bitmap bitmap = raw ? BitmapDecoder.decodeRaw(width, height, imageData) : BitmapDecoder.decode(imageData);
        if (bitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("changeEditorBackground-->Error:bitmap is null");
            return;
        }
        DYInputBox.instance.editorHolder.setEditorBackground(bitmap);
    }
}
