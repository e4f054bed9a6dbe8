/*
 * Runs CaptureView.onDestroy when posted; postDestroy uses this to defer teardown.
 */
package zxing.capture;

class PauseRunnable implements Runnable {

    final  CaptureView owner;
    PauseRunnable(CaptureView owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.onDestroy();
    }
}
