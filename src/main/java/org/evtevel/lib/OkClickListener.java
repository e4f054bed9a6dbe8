/*
 * Ok listener for the plain message dialog. Its empty onClick leaves only the dialog's own
 * dismissal and reports nothing to native code.
 */
package org.evtevel.lib;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final EngineHandler handler;

    OkClickListener(EngineHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
