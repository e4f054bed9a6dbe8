/*
 * Reports button index 0 to native code for the first button of a one- or two-button alert,
 * without using the which value Android passes.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    PositiveButtonListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxHelper.nativeAlertViewOnClick(0);
    }
}
