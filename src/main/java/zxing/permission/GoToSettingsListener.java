/*
 * Opens the system details page for this app when its dialog button is clicked, so the user can
 * grant permissions by hand, then reports a denial to the controller.
 */
package zxing.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

class GoToSettingsListener implements DialogInterface.OnClickListener {
    final PermissionController controller;
    final Context context;

    GoToSettingsListener(PermissionController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI makes the settings screen show this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        // NEW_TASK lets a Context that may not be an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the intent, a short toast asks the user to grant the
            // permission manually.
            Toast.makeText(context, "无法跳转到设置, 请手动授权", Toast.LENGTH_SHORT).show();
        }

        // Denial is reported at once, even when the settings screen opened, because nothing here
        // learns whether the user later grants anything.
        controller.notifyDenied();
    }

}
