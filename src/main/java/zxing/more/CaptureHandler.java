/*
 * Main-looper handler that CaptureView passes to each CaptureActivityHandler; message code 0 hides
 * the waiting hint, and every other code is ignored.
 */
package zxing.more;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class CaptureHandler extends Handler {
    final CaptureView captureView;

    CaptureHandler(CaptureView captureView, Looper looper) {
        super(looper);
        this.captureView = captureView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 隐藏初始文字
                // Skips the hide when hintView was not found in the inflated layout.
                if (captureView.hintView != null) {
                    captureView.hintView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
