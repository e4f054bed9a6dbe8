package org.evtevel.lib;

import android.content.DialogInterface;

/**
 * Finishes the handler's activity. This is the fatal dialog's only way out.
 */
class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    FinishActivityClickListener(EngineHandler cocos2dxHandler) {
        this.handler = cocos2dxHandler;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ((Cocos2dxActivity) handler.activityRef.get()).finish();
    }
}
