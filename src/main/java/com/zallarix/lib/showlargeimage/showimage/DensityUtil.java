package com.zallarix.lib.showlargeimage.showimage;

import android.content.res.Resources;

/** Screen density conversions for the device's display. */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
