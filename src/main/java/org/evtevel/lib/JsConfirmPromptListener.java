package org.evtevel.lib;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Calls confirm() with no value, so the page receives only a plain confirmation.
 */
class JsConfirmPromptListener implements DialogInterface.OnClickListener {
    final Cocos2dxHandler$2 owner;
    final JsResult result;

    JsConfirmPromptListener(Cocos2dxHandler$2 cocos2dxHandler$2,
                            JsResult result) {
        this.owner = cocos2dxHandler$2;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface i, int v) {
        result.confirm();
    }
}
