/*
 * Opens the system location settings screen from the given activity with request code 0, so any
 * result reaches that activity's onActivityResult under code 0.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsTask implements Runnable
{
    final Activity activity;

    OpenLocationSettingsTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        this.activity.startActivityForResult(intent, 0);
    }
}
