/*
 * Cancel button handler: it reports onStart to the current callback, then posts the overlay's
 * teardown.
 */
package zxing.capture;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CaptureView owner;

    CancelClickListener(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.notifyStart();
        owner.postDestroy();
    }
}
