/*
 * Reports platform location events to the engine through nativeUpdateLocationCallback. Fixes go as
 * success with coordinates and their age in seconds. Provider trouble goes as failure with zero
 * coordinates and a code: 2 for out of service, 0 for temporarily unavailable, 3 for a disabled
 * provider.
 */
package com.evtevel.extend;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import org.evtevel.lib.Cocos2dxHelper;

final class SystemLocationListener implements LocationListener
{
    @Override
    public void onLocationChanged(Location location)
    {
        long fixTime = location.getTime();
        long now = System.currentTimeMillis();
        // Age in seconds: a fix 2500 ms old gives 2.5. The coordinates are narrowed from double to
        // float, which keeps about seven significant digits, roughly four decimals for a longitude
        // above 100.
        float age = (float)(now - fixTime) / 1000.0F;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Cocos2dxHelper.nativeUpdateLocationCallback(true, (float)latitude, (float)longitude, age, 0);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle)
    {
        // AVAILABLE and any other status fall to default and send nothing.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0F, 0.0F, 0.0F, 2);
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0F, 0.0F, 0.0F, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // Uses the manager shared through LocationHelper; once stopLocationUpdates has nulled it,
        // nothing is sent.
        if (LocationHelper.locationManager == null) return;
        Location lastKnown = LocationHelper.locationManager.getLastKnownLocation(provider);
        // No last-known fix means no callback. A stored fix is sent with its real age, which may
        // be large.
        if (lastKnown != null) {
            long fixTime = lastKnown.getTime();
            long now = System.currentTimeMillis();
            float age = (float)(now - fixTime) / 1000.0F;
            double latitude = lastKnown.getLatitude();
            double longitude = lastKnown.getLongitude();
            Cocos2dxHelper.nativeUpdateLocationCallback(true, (float)latitude, (float)longitude, age, 0);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Cocos2dxHelper.nativeUpdateLocationCallback(false, 0.0F, 0.0F, 0.0F, 3);
    }
}
