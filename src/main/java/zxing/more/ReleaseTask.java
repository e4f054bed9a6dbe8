/*
 * Final step of close, posted after PauseTask: clears the activity reference and releases the
 * controller.
 */
package zxing.more;

class ReleaseTask implements Runnable {
    final CaptureView captureView;

    ReleaseTask(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void run() {
        captureView.activity = null;
        captureView.controller.release();
    }
}
