/*
 * Builds its layers in z order: the gesture image at the bottom, the square crop area with a 48 dp
 * inset, then the hint, the status text and two buttons. A confirm click sets busy, shows the
 * processing text and posts run. run crops the picture and applies the configured processors in
 * order. The outcome returns through onResult, either at once when a step yields null or later
 * from whoever receives onProcessed. busy keeps extra confirm clicks from starting a second run
 * until onResult clears it.
 */
package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.commons.CropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;

import zxing.common.ProcessResultListener;
import zxing.more.process.ImageProcessor;
import zxing.util.CropOverlayDrawer;
import zxing.util.DensityUtil;

/**
 * The image editor: the user moves and turns the picture under a square crop area with reference
 * lines. 确定 crops it, runs the processors and hands the result to onProcessed; once that is
 * accepted it goes to onBitmapResult, otherwise the failure text shows. 重拍 (only when
 * cancelable) leaves through onCancel. onConfirm is not called: a confirmed picture always ends in
 * onBitmapResult, so the caller does not also see a cancel.
 */
public class ImageEditView extends RelativeLayout implements View.OnClickListener, Runnable, ProcessResultListener {

    public interface EditListener {
        void onBitmapResult(Bitmap bitmap);

        void onProcessed(Bitmap bitmap, ProcessResultListener listener);

        void onConfirm();

        void onCancel();
    }

    private final ImageEditConfig options;
    private final EditListener listener;
    private final GestureImageView imageView;
    private final TextView statusText;
    private final TextView retakeView;
    /**
     * Latest output of run, kept so onResult can deliver it; null after a failed run.
     */
    private Bitmap processed;
    /**
     * True from a confirm click until onResult. While it is set, confirm clicks are ignored but
     * retake still works.
     */
    private boolean busy;

    ImageEditView(Activity activity, ImageEditConfig options, Bitmap bitmap, EditListener listener) {
        super(activity);
        this.options = options;
        this.listener = listener;
        setBackgroundColor(Color.BLACK);
        // Clickable so touches are consumed here rather than reaching views beneath the editor.
        setClickable(true);

        imageView = new GestureImageView(activity);
        imageView.setImageBitmap(bitmap);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        CropAreaView cropView = new CropAreaView(activity);
        int padding = DensityUtil.dp2px(48, activity);
        cropView.setPadding(padding, padding, padding, padding);
        cropView.setAspect(1.0f);
        cropView.setImageView(imageView);
        CropOverlayDrawer drawer = new CropOverlayDrawer(cropView);
        drawer.setEnabled(true);
        cropView.setDrawListener(drawer);
        addView(cropView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(ALIGN_PARENT_TOP);
        hintParams.addRule(CENTER_HORIZONTAL);
        hintParams.topMargin = DensityUtil.dp2px(16, activity);
        addView(text(activity, options.hint), hintParams);

        statusText = text(activity, "");
        statusText.setVisibility(GONE);
        LayoutParams statusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.addRule(CENTER_IN_PARENT);
        addView(statusText, statusParams);

        retakeView = button(activity, "重拍");
        LayoutParams retakeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retakeParams.addRule(ALIGN_PARENT_BOTTOM);
        retakeParams.addRule(ALIGN_PARENT_LEFT);
        retakeView.setVisibility(options.cancelable ? VISIBLE : GONE);
        addView(retakeView, retakeParams);

        TextView confirmView = button(activity, "确定");
        LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.addRule(ALIGN_PARENT_BOTTOM);
        confirmParams.addRule(ALIGN_PARENT_RIGHT);
        addView(confirmView, confirmParams);
    }

    private static TextView text(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Not static, because each button routes its clicks to this view's onClick.
     */
    private TextView button(Activity activity, String text) {
        TextView view = text(activity, text);
        int padding = DensityUtil.dp2px(16, activity);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Retake works even while a run is in progress. The view removes itself before telling the
        // listener.
        if (v == retakeView) {
            detach();
            listener.onCancel();
        } else if (!busy) {
            busy = true;
            statusText.setText(options.processingText);
            statusText.setVisibility(VISIBLE);
            // processed after the text has been drawn
            post(this);
        }
    }

    @Override
    public void run() {
        // A null crop, or any processor returning null, ends the chain and is reported as a
        // failure.
        Bitmap bitmap = imageView.crop();
        for (ImageProcessor processor : options.processors) {
            if (bitmap == null) {
                break;
            }
            bitmap = processor.process(bitmap);
        }
        // Stored before either branch, so a later onResult(true) delivers exactly this bitmap.
        processed = bitmap;
        if (bitmap == null) {
            onResult(false);
        } else {
            // The listener now decides acceptance; busy stays set until it calls onResult.
            listener.onProcessed(bitmap, this);
        }
    }

    @Override
    public void onResult(boolean success) {
        // Cleared on both outcomes, so after a failure the user can press confirm again.
        busy = false;
        if (success) {
            statusText.setVisibility(GONE);
            listener.onBitmapResult(processed);
        } else {
            // The status stays visible with the failure text until the next confirm replaces it
            // with the processing text.
            statusText.setText(options.failureText);
        }
    }

    final void detach() {
        // Does nothing once the view is removed, so detach from retake followed by
        // CaptureController.clear removes the view only once.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
