/*
 * Second stage of taking a picture. ImageProducer turns the saved file into a bitmap, and
 * produceBitmap rotates it using the camera rotation and the touch point. onProduced then ends the
 * wait UI, keeps or deletes the file, and sends the bitmap to the edit screen.
 */
package zxing.more;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import zxing.camera.CameraManager;
import zxing.common.TaskRunner;
import zxing.util.FileUtil;

class ProduceCallback implements ImageProducer.Callback {
    final TakeCallback take;
    final float touchX;
    final float touchY;
    final String path;

    ProduceCallback(TakeCallback take,
                    float touchX, float touchY, String path) {
        this.take = take;
        this.touchX = touchX;
        this.touchY = touchY;
        this.path = path;
    }

    // 可以在这里修改 bitmap
    @Override
    public Bitmap produceBitmap(final Bitmap bitmap) {
        Log.d("test", "CameraView, ITakeInterface.onTake, onProducing call.");
        // Whatever this returns is what onProduced receives, so rotation happens before the edit
        // screen sees the image.
        final Bitmap bm = ImageRotateUtil.rotateBitmap(take.listener.captureView.activity,
                bitmap, CameraManager.getInstance()
                        .getRotation(), touchX, touchY);
        Log.d("test", "CameraView, ITakeInterface.onTake, onProducing call end");
        return bm;
    }

    @Override
    public void onProduced(final Bitmap bitmap) {
        Log.d("test", "CameraView, ITakeInterface.onTake, onProduced call.");
        // The dialog is only showing if the one-second delay already elapsed; removing dialogTask
        // stops it from appearing later.
        if (take.dialog.isShowing()) {
            take.dialog.dismiss();
        }
        TaskRunner.remove(take.dialogTask);
        TaskRunner.post(new HideViewTask(this));
        if (!TextUtils.isEmpty(path)) {
            final File f = new File(path);
            if (f.isFile()) {
                // In debug mode the file is kept and handed to the media scanner; otherwise it is
                // deleted, and only the bitmap remains.
                if (take.listener.captureView.options.debug) {
                    FileUtil.scanFile(take.listener.captureView.activity, path);
                } else {
                    f.delete();
                }
            }
        }
        Log.d("test", "CameraView, ITakeInterface.onTake, onProduced call end.");
        // A null bitmap ends with a toast and leaves the preview running; a non-null one pauses
        // the preview inside onGotRawImage.
        if (bitmap == null) {
            Toast.makeText(take.listener.captureView.activity, "截图失败", Toast.LENGTH_SHORT).show();
        } else {
            take.listener.captureView.onGotRawImage(true, bitmap);
        }
    }
}
