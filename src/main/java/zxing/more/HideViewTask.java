package zxing.more;

import android.view.View;

class HideViewTask implements Runnable {
    final ProduceCallback produceCallback;

    HideViewTask(ProduceCallback produceCallback) {
        this.produceCallback = produceCallback;
    }

    @Override
    public void run() {
        // Hides the cover that ConfirmClickListener showed when the picture was taken.
        produceCallback.take.listener.captureView.coverLayout.setVisibility(View.GONE);
    }
}
