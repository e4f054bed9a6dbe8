/*
 * Runnable that PermissionHelper.showSettingsDialog posts to the main looper; it builds and shows
 * an alert with the given message. The positive button goes to SettingsClickListener and the
 * negative to CancelClickListener, and both end in notifyDenied. Back presses and outside taps are
 * disabled, so the user must pick a button.
 */
package com.zallarix.pushservice.sdk.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

class PermissionDialog implements Runnable {

    final PermissionHelper owner;
    final String message;
    final Context context;

    PermissionDialog(PermissionHelper owner, Context context, String message) {
        this.owner = owner;
        this.context = context;
        this.message = message;
    }


    @Override
    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("去手动授权", new SettingsClickListener(this));
        builder.setNegativeButton("取消", new CancelClickListener(this));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
