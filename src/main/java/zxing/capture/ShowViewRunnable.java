/*
 * Attaches the CaptureView overlay to a parent layout and starts a scanning session. When already
 * shown in the same parent, it only swaps in the new callback. When shown in a different parent,
 * the old callback gets onStart and the old session is destroyed before re-attaching. Every run
 * ends with onResume and a permission request, and a granted request starts the camera.
 */
package zxing.capture;

import android.util.Log;
import android.widget.RelativeLayout;

import zxing.scan.ScanCallback;

class ShowViewRunnable implements Runnable {

    private final ScanCallback callback;
    private final RelativeLayout layout;
    final  CaptureView owner;

    ShowViewRunnable(CaptureView owner, RelativeLayout layout, ScanCallback callback) {
        this.owner = owner;
        this.layout = layout;
        this.callback =  callback;
    }

    @Override
    public void run() {
        Log.i("qrCodeScan", "CaptureView, show, run, isShown: " + owner.isShown);


        boolean needCreate = true;
        if (owner.isShown) {
            needCreate = false;
            if (owner.parentLayout != null && owner.parentLayout != layout) {
                owner.notifyStart();

                // onDestroy clears isShown, parentLayout and callback, and the lines below set
                // them again for the new parent.
                owner.onDestroy();

                needCreate = true;
            }
        }

        owner.isShown = true;
        owner.callback = this.callback;
        owner.parentLayout = this.layout;



        if (needCreate) {
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            owner.parentLayout.addView(owner.rootLayout, rootLayoutParams);
        }


        // 每次show都会调用
        owner.onResume();
        owner.checkCameraPermission();
    }
}
