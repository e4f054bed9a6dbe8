/*
 * Listens for the crop box being laid out or resized and moves the title hint so it sits above the
 * box, 16 dp clear of its top edge. The margin change is posted to MarginTask instead of being set
 * here.
 */
package zxing.more;

import android.graphics.RectF;
import android.util.Log;

import com.alexvasilkov.gestures.commons.CropAreaView;

import zxing.common.TaskRunner;
import zxing.util.DensityUtil;

/**
 * 剪裁框大小监听
 */

class CropSizeListener implements CropAreaView.a_2 {
    final CaptureView captureView;

    CropSizeListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void a(final RectF rectF) {
        Log.d("test",
                "CameraView, cropAreaView, onSizeChanged, "
                        + "cropView[" + captureView.cropView.getWidth() + ", " + captureView.cropView.getHeight() + "]"
                        + ", area: " + rectF);

        // 根据剪裁框的位置，调整头部提示文字的位置，文字只会出现在剪裁框之上
        int marginTop = (int) rectF.top;
        int hintHeight = captureView.hintText.getHeight();
        // Before layout getHeight is 0, so the measured height is used. The hint moves only when
        // the crop box's top leaves room for it.
        if (hintHeight == 0) {
            hintHeight = captureView.hintText.getMeasuredHeight();
        }
        if (marginTop > hintHeight) {
            // Example: with top 400 px, hint height 50 px and 16 dp converting to 32 px, the
            // margin is 400 − 50 − 32 = 318.
            marginTop = marginTop - hintHeight - DensityUtil.dp2px(16.0f, captureView.activity);
            TaskRunner.post(new MarginTask(this, marginTop));
            Log.d("test", "CameraView, cropAreaView, onSizeChanged, hintHeight: "
                    + hintHeight + ", marginTop: " + marginTop);
        }
    }
}
