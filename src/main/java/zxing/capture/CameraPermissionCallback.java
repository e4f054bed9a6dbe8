package zxing.capture;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zxing.permission.PermissionController;

/**
 * Reacts to the camera and storage permission request started by
 * CaptureView.checkCameraPermission.
 */
class CameraPermissionCallback implements PermissionController.PermissionCallback {
    final CaptureView owner;

    CameraPermissionCallback(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        owner.updateCameraView();
        owner.startCamera();
    }

    @Override
    public void onDenied() {
        Log.i("qrCode", "checkPermission , this is not reachable");
        owner.loadingText.setVisibility(View.GONE);
        owner.tipText.setVisibility(View.GONE);
        owner.viewfinder.setVisibility(View.GONE);
        Toast.makeText(owner.activity, "请检查摄像头权限", Toast.LENGTH_LONG).show();
    }
}
