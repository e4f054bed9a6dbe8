/*
 * Click listener that does nothing; set on the cover so taps there are consumed instead of
 * reaching the views beneath.
 */
package zxing.more;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final CaptureView captureView;

    EmptyClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {

    }
}
