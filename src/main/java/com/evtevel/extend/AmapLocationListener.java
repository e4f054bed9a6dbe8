/*
 * Forwards AMap location reports to the engine. A report with error code 0 is sent as success with
 * latitude, longitude and the fix's age in seconds. Any other error code is only logged, and a
 * null report is ignored.
 */
package com.evtevel.extend;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.evtevel.lib.Cocos2dxHelper;

final class AmapLocationListener implements AMapLocationListener
{
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                long fixTime = amapLocation.getTime();
                long now = System.currentTimeMillis();
                // Age is the time since the fix: a fix taken 2500 ms ago gives 2.5.
                float age = (float)(now - fixTime) / 1000.0F;

                Cocos2dxHelper.nativeUpdateLocationCallback(true, (float)amapLocation.getLatitude(), (float)amapLocation.getLongitude(), age, 0);
            } else {
                Log.e("LocationManager", "AMapError location Error, ErrCode");
            }
        }
    }
}
