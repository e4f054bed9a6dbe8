/*
 * Confirms the held JsResult on click, as JsConfirmClickListener does. It holds a plain JsResult,
 * so no text value is returned with the confirmation.
 */
package org.evtevel.lib;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmPromptListener implements DialogInterface.OnClickListener {
    final WebDialogChromeClient owner;
    final JsResult result;

    JsConfirmPromptListener(WebDialogChromeClient client,
                            JsResult result) {
        this.owner = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
