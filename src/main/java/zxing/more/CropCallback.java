/*
 * Receives the outcome of the edit screen that CaptureView.onGotRawImage opens. Cancel resumes the
 * camera preview, and confirm reports onCancel and then pauses. A finished bitmap is delivered and
 * then paused. Processing saves the bitmap to a file for the result callback.
 */
package zxing.more;

import android.graphics.Bitmap;

import java.io.File;

import zxing.common.ProcessResultListener;
import zxing.util.FileUtil;

class CropCallback implements ImageEditView.EditListener {
    final CaptureView captureView;

    CropCallback(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onBitmapResult(Bitmap bitmap) {
        captureView.deliverBitmap(bitmap);
        captureView.pauseAsync();
    }

    // 保存图片到文件
    @Override
    public void onProcessed(Bitmap bitmap, ProcessResultListener processListener) {
        // With no callback, nothing is saved and the listener is told true right away.
        if (captureView.resultCallback == null) {
            processListener.onResult(true);
        } else {
            // Produces names like crop_<millis>.jpg for JPEG or .png for PNG; any other format
            // gets no extension.
            File temp = new File(FileUtil.getSaveDir(captureView.activity), "crop_" + System.currentTimeMillis());
            String cropPath = temp.getAbsolutePath();

            if (captureView.options.compressFormat.equals(Bitmap.CompressFormat.JPEG)) {
                cropPath += ".jpg";
            } else if (captureView.options.compressFormat.equals(Bitmap.CompressFormat.PNG)) {
                cropPath += ".png";
            }
            FileUtil.saveBitmap(cropPath, bitmap, captureView.options.compressFormat);
            captureView.resultCallback.onSaved(cropPath, processListener);
        }
    }

    // 使用图片
    @Override
    public void onConfirm() {
        captureView.dismissPreview();
        captureView.pauseAsync();
    }

    // 不使用，返回预览
    @Override
    public void onCancel() {
        captureView.onResume();
    }
}
