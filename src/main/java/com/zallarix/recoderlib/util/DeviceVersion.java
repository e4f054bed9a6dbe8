/*
 * Reports whether the device's Android API level is Jelly Bean or newer.
 */
package com.zallarix.recoderlib.util;

import android.os.Build;

public class DeviceVersion {
    public static boolean isJellyBeanOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
