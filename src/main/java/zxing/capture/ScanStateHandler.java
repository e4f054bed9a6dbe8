/*
 * Applies UI-state messages on the looper it is given, the main looper in CaptureView, by changing
 * the overlay's view visibility.
 */
package zxing.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class ScanStateHandler extends Handler {
    final CaptureView owner;

    ScanStateHandler(CaptureView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 0 swaps the loading text for the scanning tip. Any other message code is
            // ignored.
            case 0:
                if (owner.loadingText != null) {
                    owner.loadingText.setVisibility(View.GONE);
                }
                if (owner.tipText != null) {
                    owner.tipText.setVisibility(View.VISIBLE);
                }

                break;
        }
    }
}
