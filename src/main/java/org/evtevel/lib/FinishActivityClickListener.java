/*
 * Click listener for the fatal dialog's Ok button. It finishes the activity reached through the
 * handler's weak reference.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    FinishActivityClickListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activityRef.get().finish();
    }
}
