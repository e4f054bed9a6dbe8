/*
 * Shutter button handler. With the surface ready, it shows the cover, schedules a progress dialog
 * to appear after one second and asks CameraManager for a picture. TakeCallback carries the dialog
 * and its pending task onward, so ProduceCallback can dismiss the dialog and cancel the task.
 */
package zxing.more;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import zxing.camera.CameraManager;
import zxing.common.TaskRunner;

class ConfirmClickListener implements View.OnClickListener {
    final CaptureView captureView;

    ConfirmClickListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onClick(View v) {
        if (!captureView.surfaceReady) {
            Toast.makeText(captureView.activity, "开启摄像头失败", Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(captureView.activity);

            Runnable showTask = new ShowDialogTask(this, progressDialog);
            TaskRunner.postDelayed(showTask, 1000L);
            captureView.coverLayout.setVisibility(View.VISIBLE);
            CameraManager.getInstance()
                         .takePicture(new TakeCallback(this, progressDialog, showTask));
        }
    }
}
