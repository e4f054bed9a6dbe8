/*
 * Once setPreview reads the camera's preview size, onMeasure shrinks one dimension so the layout
 * matches that aspect ratio within the offered space. Until then aspectRatio stays 0 and
 * FrameLayout measures as usual.
 */
package zxing.more;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera preview at the preview's aspect ratio, as large as fits.
 */
public class PreviewFrameLayout extends FrameLayout {

    private double aspectRatio = 0;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreview(Activity activity, Camera camera, int rotation) {
        if (camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // At 90 or 270 degrees the preview is shown turned, so its sides swap. A 1920 x 1080
        // preview gives 1.777 at 0 and 1080 / 1920 = 0.5625 at 90.
        aspectRatio = rotation % 180 == 0 ? (double) size.width / size.height : (double) size.height / size.width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            // Shrinks whichever side is too long. For a 1080 x 1800 space at ratio 0.5625: 1080 >
            // 1800 * 0.5625 = 1012.5, so width becomes 1012 and height stays 1800.
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            // EXACTLY makes the children measure to the adjusted size whatever mode the parent
            // offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
