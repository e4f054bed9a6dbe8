/*
 * Click handler that closes the DYWebBrowserActivity it was built with by calling its close
 * method.
 */
package com.evtevel.extend;

import android.view.View;

class BrowserCloseListener implements View.OnClickListener {
    final DYWebBrowserActivity activity;

    BrowserCloseListener(DYWebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
