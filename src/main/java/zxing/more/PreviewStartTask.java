/*
 * Posted by openCamera after the driver opens; passes the open camera and its rotation to the
 * preview frame layout.
 */
package zxing.more;

import zxing.camera.CameraManager;

class PreviewStartTask implements Runnable {
    final CaptureView captureView;

    PreviewStartTask(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void run() {
        captureView.previewFrame.setPreview(captureView.activity,
                CameraManager.getInstance()
                        .getCamera(), CameraManager.getInstance()
                        .getRotation());
    }
}
