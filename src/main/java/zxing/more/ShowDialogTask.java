package zxing.more;

import android.app.ProgressDialog;

/**
 * Delayed by ConfirmClickListener. It never runs if the image is produced within a second.
 */
class ShowDialogTask implements Runnable {
    final ConfirmClickListener listener;
    final ProgressDialog dialog;

    ShowDialogTask(ConfirmClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
