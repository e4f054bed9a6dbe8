/*
 * Toggles the torch on CameraManager's camera when the light area is tapped. The flag is flipped
 * first and flipped back when FlashUtil reports failure, with a toast. The label is then set from
 * the final flag, so it matches flashOn.
 */
package zxing.capture;

import android.view.View;
import android.widget.Toast;

import zxing.camera.CameraManager;
import zxing.permission.FlashUtil;

class FlashClickListener implements View.OnClickListener {
    final CaptureView owner;

    FlashClickListener(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.flashOn = !owner.flashOn;
        boolean isOk;
        if (owner.flashOn) {
            isOk = FlashUtil.turnOn(CameraManager.getInstance().getCamera());
        } else  {
            isOk = FlashUtil.turnOff(CameraManager.getInstance().getCamera());
        }

        if (!isOk) {
            owner.flashOn = !owner.flashOn;
            Toast.makeText(owner.activity, "闪关灯设置失败", Toast.LENGTH_LONG).show();
        }

        if (owner.flashOn) {
            owner.lightText.setText("关灯");
        } else {
            owner.lightText.setText("开灯");
        }
    }
}
