package org.evtevel.lib;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirms the page's pending JavaScript dialog when its button is pressed.
 */
class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final Cocos2dxHandler$2 owner;
    final JsResult result;

    JsConfirmClickListener(Cocos2dxHandler$2 cocos2dxHandler$2,
                           JsResult result) {
        this.owner = cocos2dxHandler$2;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface i, int v) {
        result.confirm();
    }
}
