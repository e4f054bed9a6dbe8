package zxing.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import zxing.capture.CaptureView;

/**
 * The QR scanner screen the engine opens for request 103. It hosts the scanner overlay and
 * answers with the extras "result" (the text) and "type" (2 camera, 1 picked image), or
 * RESULT_CANCELED on cancel.
 */
public class QrScanActivity extends Activity {

    private CaptureView captureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        captureView = new CaptureView(this);
        captureView.show(layout, new ScanResultCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureView.onResume();
    }

    @Override
    protected void onPause() {
        captureView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        captureView.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        captureView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
