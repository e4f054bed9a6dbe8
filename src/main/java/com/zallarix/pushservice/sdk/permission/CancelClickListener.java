/*
 * Negative-button handler for PermissionDialog. It reports denial to the owning PermissionHelper,
 * whose pending callback then fires once and is cleared.
 */
package com.zallarix.pushservice.sdk.permission;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final PermissionDialog owner;

    CancelClickListener(PermissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.notifyDenied();
    }

}
