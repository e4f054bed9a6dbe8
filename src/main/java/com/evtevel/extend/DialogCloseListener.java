/*
 * Click handler that closes the DYWebBrowserDialog it was built with by calling its close method.
 */
package com.evtevel.extend;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final DYWebBrowserDialog dialog;

    DialogCloseListener(DYWebBrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.close();
    }
}
