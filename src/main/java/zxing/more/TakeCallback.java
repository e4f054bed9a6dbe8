/*
 * First stage after the shutter. CameraManager reports the saved path and touch point, and onTake
 * hands them to ImageProducer with a ProduceCallback. That callback carries this object, giving
 * the next stage the dialog, its pending show task and the listener.
 */
package zxing.more;

import android.app.ProgressDialog;
import android.util.Log;

import zxing.camera.CameraManager;

class TakeCallback implements CameraManager.TakeInterface {
    final ConfirmClickListener listener;
    final ProgressDialog dialog;
    final Runnable dialogTask;

    TakeCallback(ConfirmClickListener listener,
                 ProgressDialog progressDialog, Runnable dialogTask) {
        this.listener = listener;
        dialog = progressDialog;
        this.dialogTask = dialogTask;
    }

    // 拍照回调
    @Override
    public void onTake(String path, float touchX, float touchY) {
        Log.d("test", "CameraView, ITakeInterface.onTake, call.");
        ImageProducer.produce(path, new ProduceCallback(this, touchX, touchY, path));
    }
}
