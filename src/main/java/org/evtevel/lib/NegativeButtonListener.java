/*
 * Reports button index 1 to native code for the second button of a one- or two-button alert,
 * without using the which value Android passes.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    NegativeButtonListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxHelper.nativeAlertViewOnClick(1);
    }
}
