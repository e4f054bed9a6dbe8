/*
 * Does the work of CaptureView.show on TaskRunner. It decides whether the root view must be
 * attached and records the new container and callback. It then applies the flash mode, resumes the
 * preview and requests permissions.
 */
package zxing.more;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import zxing.camera.CameraManager;
import zxing.common.ResultCallback;

class ShowTask implements Runnable {
    final CaptureView captureView;
    final RelativeLayout layout;
    final ResultCallback callback;

    ShowTask(
            CaptureView captureView, RelativeLayout layout,
            ResultCallback callback) {
        this.captureView = captureView;
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean needAdd = true;
        Log.i("qrCodeScan", "CaptureView, show, run, isShown: " + captureView.isShown);
        // When the screen is shown in a different container, the old callback gets onCancel, and
        // the view is paused and detached before moving. When it is shown in the same container,
        // or with none recorded, it stays attached and only the callback is replaced.
        if (captureView.isShown) {
            if (captureView.container != null && captureView.container != layout) {
                captureView.dismissPreview();
                captureView.stopAndClean();
            } else {
                needAdd = false;
            }
        }
        captureView.isShown = true;
        captureView.resultCallback = callback;
        captureView.container = layout;
        captureView.coverLayout.setVisibility(View.GONE);
        if (needAdd) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            captureView.container.addView(captureView.rootLayout, params);
        }

        CameraManager.getInstance()
                     .setFlashMode(captureView.options.flashMode);

        // 继续预览
        captureView.onResume();

        // 请求权限
        captureView.requestPermissions();
    }
}
