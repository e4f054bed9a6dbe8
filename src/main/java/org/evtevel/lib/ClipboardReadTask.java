package org.evtevel.lib;

import android.text.ClipboardManager;

/**
 * Stores the result in a shared field. An empty clipboard becomes "", so readers never see null.
 */
final class ClipboardReadTask implements Runnable {
    @Override
    public void run() {
        ClipboardManager c = (ClipboardManager) Cocos2dxHelper.sActivity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
        CharSequence tempCS = c.getText();
        if (tempCS != null) {
            Cocos2dxHelper.mClipboardString = tempCS.toString();
        } else {
            Cocos2dxHelper.mClipboardString = "";
        }
    }
}
