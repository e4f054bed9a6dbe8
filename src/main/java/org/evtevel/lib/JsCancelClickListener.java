/*
 * Dialog button listener that cancels the pending JavaScript dialog result. The page sees a
 * dismissal, so a confirm() call there returns false.
 */
package org.evtevel.lib;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelClickListener implements DialogInterface.OnClickListener
{
    final WebDialogChromeClient owner;
    final JsResult result;

    JsCancelClickListener(WebDialogChromeClient client,
                          JsResult result)
    {
        this.owner = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
