package org.evtevel.lib;

import android.content.DialogInterface;

/**
 * Takes no action. AlertDialog already closes after a button press.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    OkClickListener(EngineHandler cocos2dxHandler) {
        this.handler = cocos2dxHandler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
