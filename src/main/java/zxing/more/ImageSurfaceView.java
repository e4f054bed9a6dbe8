package zxing.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the capture screen's camera preview is shown on.
 */
public class ImageSurfaceView extends SurfaceView {

    public ImageSurfaceView(Context context) {
        super(context);
    }

    public ImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
