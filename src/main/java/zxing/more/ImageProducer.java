package zxing.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zxing.common.TaskRunner;

/**
 * Decodes an image file on a worker thread, lets the callback change it there, and hands the
 * result (null when the file can't be read) to the callback on the main thread.
 */
public class ImageProducer implements Runnable {

    public interface Callback {
        Bitmap produceBitmap(Bitmap bitmap);

        void onProduced(Bitmap bitmap);
    }

    private final String path;
    private final Callback callback;
    private Bitmap bitmap;
    private boolean produced;

    private ImageProducer(String path, Callback callback) {
        this.path = path;
        this.callback = callback;
    }

    public static void produce(String path, Callback callback) {
        new Thread(new ImageProducer(path, callback), "ImageProducer").start();
    }

    @Override
    public void run() {
        if (produced) {
            callback.onProduced(bitmap);
            return;
        }
        Bitmap raw = path == null ? null : BitmapFactory.decodeFile(path);
        bitmap = raw == null ? null : callback.produceBitmap(raw);
        produced = true;
        TaskRunner.post(this);
    }
}
