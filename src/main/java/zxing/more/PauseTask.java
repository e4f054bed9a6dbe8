/*
 * Posted runnable for CaptureView.stopAndClean: pause the camera, then detach and clear the
 * screen.
 */
package zxing.more;

class PauseTask implements Runnable {
    final CaptureView captureView;

    PauseTask(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void run() {
        captureView.stopAndClean();
    }
}
