/*
 * Positive-button handler for PermissionDialog. It opens this app's details page in system
 * settings as a new task kept out of history and recents; if no activity handles that intent, a
 * short toast is shown instead. Either way it then reports denial to PermissionHelper, so the
 * callback resolves as denied even if the user grants the permission in settings afterwards.
 */
package com.zallarix.pushservice.sdk.permission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

class SettingsClickListener implements DialogInterface.OnClickListener {

    final PermissionDialog owner;

    SettingsClickListener(PermissionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + owner.context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            owner.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.context, "无法跳转到设置, 请手动授权", Toast.LENGTH_SHORT).show();
        }
        owner.owner.notifyDenied();
    }

}
