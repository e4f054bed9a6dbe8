/*
 * Key listener for the alert dialog shown as a button list. It consumes the back key, so back does
 * not reach the dialog, and lets other keys pass.
 */
package org.evtevel.lib;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final EngineHandler handler;

    BackKeyListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return false;
    }
}
