/*
 * Dialog button handler that reports a denial to the owning PermissionController on any click,
 * whichever button was pressed.
 */
package zxing.permission;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final PermissionController controller;

    CancelListener(PermissionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.notifyDenied();
    }

}
