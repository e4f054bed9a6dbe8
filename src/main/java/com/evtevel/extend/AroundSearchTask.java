/*
 * Carries the arguments of LocationHelper.startAroundSearch to a Runnable that starts a
 * nearby-place search around one point with a radius and row count.
 */
package com.evtevel.extend;

import android.app.Activity;

import com.amap.api.services.core.LatLonPoint;

final class AroundSearchTask implements Runnable
{
    final Activity activity;
    final float latitude;
    final float longitude;
    final int radius;
    final int rowNum;

    AroundSearchTask(Activity activity, float latitude, float longitude, int radius, int rowNum)
    {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.rowNum = rowNum;
    }

    @Override
    public void run() {
        // The searcher is built once and shared through LocationHelper.poiSearcher. Later tasks
        // reuse it, so its callback stays the one made for the first task until clearAroundSearch
        // nulls it.
        if (LocationHelper.poiSearcher == null)
            LocationHelper.poiSearcher = new com.zallarix.location.around.AroundSearch(this.activity, new PoiSearchCallback(this));
        LatLonPoint localLatLonPoint = new LatLonPoint(this.latitude, this.longitude);
        // Results arrive in PoiSearchCallback, which passes them to the engine.
        LocationHelper.poiSearcher.search(localLatLonPoint, this.radius, this.rowNum);
    }
}
