/*
 * Applies the top margin computed by CropSizeListener to the hint text and zeroes its other
 * margins. The cast requires the hint's layout params to be RelativeLayout ones.
 */
package zxing.more;

import android.widget.RelativeLayout;

class MarginTask implements Runnable {
    final CropSizeListener listener;
    final int marginTop;

    MarginTask(CropSizeListener listener, int marginTop) {
        this.listener = listener;
        this.marginTop = marginTop;
    }

    @Override
    public void run() {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listener.captureView.hintText.getLayoutParams();
        lp.setMargins(0, marginTop, 0, 0);
        listener.captureView.hintText.setLayoutParams(lp);
    }
}
