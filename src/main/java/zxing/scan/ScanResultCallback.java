/*
 * Turns each scanner outcome into the hosting activity's result and then finishes that activity. A
 * cancel gives RESULT_CANCELED, and a decoded code gives RESULT_OK with the text and its source
 * type as extras.
 */
package zxing.scan;

import android.app.Activity;
import android.content.Intent;

/**
 * Ends the scanner screen with the scan's outcome.
 */
class ScanResultCallback implements ScanCallback {
    final Activity activity;

    ScanResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onResult(int type, String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("type", type);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
