/*
 * Puts the given text on the system clipboard through the text ClipboardManager, taken from the
 * activity held in Cocos2dxHelper.sActivity.
 */
package org.evtevel.lib;

import android.text.ClipboardManager;

final class ClipboardCopyTask implements Runnable {
    final String text;

    ClipboardCopyTask(String content) {
        this.text = content;
    }

    @Override
    public void run() {
        ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.sActivity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
}
