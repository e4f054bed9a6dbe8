/*
 * Keeps at most one ImageEditView at a time. show removes any previous editor before adding a new
 * full-size one to the container. release also drops the activity reference.
 */
package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/**
 * Opens the image editor over the capture screen.
 */
class CaptureController {
    private Activity activity;
    private ImageEditConfig options;
    private ImageEditView editView;

    CaptureController(Activity activity) {
        this.activity = activity;
    }

    void setOptions(ImageEditConfig options) {
        this.options = options;
    }

    void show(RelativeLayout container, Bitmap bitmap, ImageEditView.EditListener listener) {
        // Detaching first keeps two editors from stacking in the container.
        clear();
        editView = new ImageEditView(activity, options, bitmap, listener);
        container.addView(editView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    void clear() {
        if (editView != null) {
            editView.detach();
            editView = null;
        }
    }

    void release() {
        clear();
        activity = null;
    }
}
