/*
 * Hosts a camera preview and tap-to-focus inside a FrameLayout. setCamera stores the camera, its
 * id and the orientation flag, then adds a full-size SurfaceView whose holder calls back into this
 * view. surfaceCreated binds the holder, picks a preview size, sets the display orientation and
 * continuous-video focus, starts the preview and then notifies the listener; later surface changes
 * and destruction are only forwarded. A touch-up maps the tap into camera coordinates, sets an
 * auto-focus area, runs autoFocus and shows an animated focus mark that the focus callback hides
 * again.
 */
package com.zallarix.recoderlib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallarix.recoderlib.ResourceIds;
import com.zallarix.recoderlib.util.CameraUtil;
import com.zallarix.recoderlib.util.VideoLog;

import java.util.Collections;

/**
 * Shows a camera's preview on a SurfaceView. Once the surface exists the preview is sized,
 * rotated and started, and the listener's onPreviewReady follows. A tap focuses on that spot.
 * removeAllViews drops the surface; the next setCamera adds a new one.
 */
public class CameraPreviewView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Callbacks for the host; this class always calls onFocusChanged with false.
     */
    public interface PreviewStateListener {
        void onPreviewReady();
        void onSurfaceDestroyed();
        void onSurfaceChanged();
        void onFocusChanged(boolean forceCapture);
    }

    /**
     * Null until setCamera; surfaceCreated and onTouchEvent do nothing while it is null.
     */
    private Camera camera;
    private int cameraId;
    /**
     * Chooses which view dimension is used as the target preview height in surfaceCreated.
     */
    private boolean landscape;
    private PreviewStateListener listener;
    /**
     * Created once here, added to the layout only on the first successful tap, then reused.
     */
    private final ImageView focusView;

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The focus drawable may be set from XML; ms_video_focus_icon is used when it is not.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.CameraPreviewView);
        int focusDrawable = a.getResourceId(ResourceIds.StyleableRes.CameraPreviewView_cpv_focusDrawable,
                ResourceIds.DrawableRes.ms_video_focus_icon);
        a.recycle();
        focusView = new ImageView(context);
        focusView.setImageResource(focusDrawable);
    }

    /**
     * @param landscape true for the inline recorder, which records the preview unrotated
     */
    public void setCamera(Camera camera, int cameraId, boolean landscape) {
        this.camera = camera;
        this.cameraId = cameraId;
        this.landscape = landscape;
        // Each call adds another SurfaceView on top of any already present, and every one of them
        // reports into this view's callbacks.
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPreviewStateListener(PreviewStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera passed as null leaves the surface idle, and no onPreviewReady is sent.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            Camera.Parameters p = camera.getParameters();
            // The view's height in landscape, its width otherwise; a 1080x1920 portrait view asks
            // for a size matched to 1080.
            int height = landscape ? getHeight() : getWidth();
            Camera.Size size = CameraUtil.getOptimalPreviewSize(p.getSupportedPreviewSizes(), height);
            // With no suitable size the camera keeps whatever preview size it already had.
            if (size != null) {
                p.setPreviewSize(size.width, size.height);
                camera.setParameters(p);
            }
            // The display orientation is only set when the context is an Activity; otherwise the
            // camera's default orientation stays.
            if (getContext() instanceof Activity) {
                CameraUtil.setCameraDisplayOrientation((Activity) getContext(), cameraId, camera);
            }
            CameraUtil.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera);
            camera.startPreview();
        } catch (Exception e) {
            VideoLog.logError("preview failed " + e);
            // Returning here means onPreviewReady is only sent after startPreview succeeded.
            return;
        }
        if (listener != null) {
            listener.onPreviewReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChanged();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
    }

    /**
     * A tap focuses on an area of camera_focus_area_size around it and shows the focus mark there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts; returning true for the other actions, including DOWN, keeps the
        // rest of the gesture coming to this view.
        if (event.getAction() != MotionEvent.ACTION_UP || camera == null || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        // Half the focus area's pixel size, used directly as a distance in the camera's
        // -1000..1000 units.
        int half = getResources().getDimensionPixelSize(ResourceIds.DimenRes.camera_focus_area_size) / 2;
        // Camera areas run from -1000 to 1000 across the preview.
        int x = (int) (event.getX() / getWidth() * 2000 - 1000);
        // A tap at x=540 on a 1080-wide view gives 540/1080*2000-1000 = 0, the centre; x=0 gives
        // -1000.
        int y = (int) (event.getY() / getHeight() * 2000 - 1000);
        // Clamped to the camera range, so near an edge the area shrinks: with half=100 and x=-950
        // it runs from -1000 to -850.
        Rect area = new Rect(Math.max(-1000, x - half), Math.max(-1000, y - half),
                Math.min(1000, x + half), Math.min(1000, y + half));
        try {
            Camera.Parameters p = camera.getParameters();
            // Devices reporting no focus areas skip the area and the mode change but still run
            // autoFocus in the current mode; after a tap the mode stays AUTO until surfaceCreated
            // sets continuous video again.
            if (p.getMaxNumFocusAreas() > 0) {
                p.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(p);
            }
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    // Hides the mark and reports false whether or not focusing succeeded.
                    focusView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onFocusChanged(false);
                    }
                }
            });
        } catch (RuntimeException e) {
            // The camera calls throw RuntimeException on failure; the mark is then not shown.
            VideoLog.logError("focus failed " + e);
            return true;
        }
        // The parent check stops a second add; after removeAllViews the mark is added again here.
        if (focusView.getParent() == null) {
            addView(focusView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Centres the mark on the tap using its last measured size.
        focusView.setX(event.getX() - focusView.getWidth() / 2f);
        focusView.setY(event.getY() - focusView.getHeight() / 2f);
        focusView.setVisibility(View.VISIBLE);
        focusView.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIds.AnimRes.focus_animation));
        return true;
    }
}
