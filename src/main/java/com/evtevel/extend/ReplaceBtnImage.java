/*
 * Decodes imageData and sets the bitmap as the image of the button in slot; data that does not
 * decode is reported to the engine log and leaves the button unchanged, and nothing is decoded
 * when there is no editor.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;

import org.evtevel.lib.Cocos2dxHelper;

final class ReplaceBtnImage implements Runnable {
    final int slot;
    final byte[] imageData;

    ReplaceBtnImage(int slot, byte[] imageData) {
        this.slot = slot;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        if (DYInputBox.instance == null || DYInputBox.instance.editorHolder == null) return;
        Bitmap bitmap = BitmapDecoder.decode(imageData);
        if (bitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("replaceBtnImage-->Error:bitmap is null");
            return;
        }
        DYInputBox.instance.editorHolder.replaceButtonImage(slot, bitmap);
    }
}
