/*
 * Reports the tapped list index to native code for alerts with three or more buttons, so 0 is the
 * first button.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    ItemClickListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cocos2dxHelper.nativeAlertViewOnClick(which);
    }
}
