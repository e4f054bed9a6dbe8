/*
 * Registered with ActivityEventDispatcher while the album picker is open. On the matching result
 * it unregisters itself and opens the picked content URI through the activity's content resolver.
 * It then decodes the stream and passes the bitmap to the capture view, or shows a toast when
 * nothing could be decoded.
 */
package zxing.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtevel.extend.ActivityEventDispatcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the picked image of the album request (1000) from the host activity's results and opens
 * it in the editor, as a shot would be.
 */
class AlbumResultListener implements ActivityEventDispatcher.Listener {
    final CaptureView captureView;

    AlbumResultListener(CaptureView captureView) {
        this.captureView = captureView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1000) {
            return;
        }
        // Unregisters on any result of request 1000, cancels included, so each later pick needs a
        // fresh registration.
        ActivityEventDispatcher.unregister(this);
        // A picture that arrives after the capture view was hidden is dropped.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || !captureView.isShown) {
            return;
        }
        Bitmap bitmap = null;
        try {
            InputStream in = captureView.activity.getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for data it cannot decode; that case reaches the toast
            // below.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(captureView.activity, "读取图片失败", Toast.LENGTH_SHORT).show();
        } else {
            captureView.onGotRawImage(false, bitmap);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
