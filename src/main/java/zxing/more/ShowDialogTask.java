package zxing.more;

import android.app.ProgressDialog;

/**
 * Delayed by ConfirmClickListener2. It never runs if the image is produced within a second.
 */
class ShowDialogTask implements Runnable {
    final ConfirmClickListener2 listener;
    final ProgressDialog dialog;

    ShowDialogTask(ConfirmClickListener2 listener, ProgressDialog progressDialog) {
        this.listener = listener;
        dialog = progressDialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
