/*
 * Close button: reports onCancel to the current result callback, then posts the pause and detach
 * of the capture screen.
 */
package zxing.more;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CaptureView captureView;

    CloseClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {
        captureView.dismissPreview();
        captureView.pauseAsync();
    }
}
