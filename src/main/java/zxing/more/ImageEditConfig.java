package zxing.more;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import zxing.more.process.ImageProcessor;

/**
 * Texts and options of the capture screen and its image editor.
 */
public class ImageEditConfig {
    /** Shown above the crop guide while the camera runs. */
    public String title = "";
    /** Shown in the editor. */
    public String hint = "";
    public String processingText = "";
    public String failureText = "";
    /** The editor offers a retake. */
    public boolean cancelable = true;
    /** 1 lets the flash fire when a picture needs it, 0 keeps it off. */
    public int flashMode = 1;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /** Keeps the raw shots and adds them to the gallery. */
    public boolean debug = false;
    /** Run in order on the cropped image. */
    public List<ImageProcessor> processors = new ArrayList<ImageProcessor>();

    public static ImageEditConfig defaultConfig() {
        return new ImageEditConfig();
    }

    public ImageEditConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageEditConfig setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public ImageEditConfig setProcessingText(String processingText) {
        this.processingText = processingText;
        return this;
    }

    public ImageEditConfig setFailureText(String failureText) {
        this.failureText = failureText;
        return this;
    }

    public ImageEditConfig disableCancel() {
        cancelable = false;
        return this;
    }

    public ImageEditConfig enableCancel() {
        cancelable = true;
        return this;
    }

    public ImageEditConfig setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public ImageEditConfig addProcessor(ImageProcessor processor) {
        processors.add(processor);
        return this;
    }
}
