package zxing.facescan;

import android.app.Activity;
import android.widget.RelativeLayout;

import zxing.more.CaptureView;
import zxing.more.ImageEditConfig;

public class FaceScanLauncher {

    /**
     * Shows the capture screen in layout with config and reports its results to listener.
     */
    public static CaptureView launch(Activity activity, RelativeLayout layout, ImageEditConfig config, FaceScanListener listener) {
        CaptureView captureView = new CaptureView(activity);
        captureView.setOptions(config);
        captureView.show(layout, new FaceScanResultCallback(listener));
        return captureView;
    }
}
