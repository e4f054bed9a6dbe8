/*
 * Sets the activity window's brightness override. The value goes to screenBrightness, where a
 * negative value means the user's preferred brightness and 0 to 1 runs from dark to full.
 */
package org.evtevel.lib;

import android.view.Window;
import android.view.WindowManager;

final class BrightnessTask implements Runnable {
    final float brightness;

    BrightnessTask(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public void run() {
        Window window = Cocos2dxHelper.sActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }
}
