/*
 * Receives the outcome of the request made by CaptureView.requestPermissions. On grant it probes
 * the camera and starts the preview. On denial it hides the hint and finder views and shows a
 * toast.
 */
package zxing.more;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zxing.permission.PermissionController;

class CapturePermissionCallback implements PermissionController.PermissionCallback {
    final CaptureView captureView;

    CapturePermissionCallback(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onGranted() {
        Log.i("qrCode", "PermissionController onAllow ");
        // checkCameraPermission opens and releases the camera once as a probe, before startPreview
        // opens it for the preview.
        captureView.checkCameraPermission();
        captureView.startPreview();
    }

    /**
     * 相机权限被拒绝，以及其他权限被拒绝
     */
    @Override
    public void onDenied() {
        Log.i("qrCode", "PermissionController onDenied ");
        captureView.hintView.setVisibility(View.GONE);
        captureView.finderView.setVisibility(View.GONE);
        Toast.makeText(captureView.activity, "请检查摄像头权限", Toast.LENGTH_LONG)
             .show();
    }
}
