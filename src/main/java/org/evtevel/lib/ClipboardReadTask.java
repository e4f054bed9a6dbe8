/*
 * Copies the current clipboard text into the shared field Cocos2dxHelper.mClipboardString. It
 * stores an empty string when the clipboard holds no text, so this task never writes null there.
 */
package org.evtevel.lib;

import android.text.ClipboardManager;

final class ClipboardReadTask implements Runnable {
    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.sActivity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getText();
        if (text != null) {
            Cocos2dxHelper.mClipboardString = text.toString();
        } else {
            Cocos2dxHelper.mClipboardString = "";
        }
    }
}
