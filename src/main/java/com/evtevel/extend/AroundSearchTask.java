package com.evtevel.extend;

import android.app.Activity;

import com.amap.api.services.core.LatLonPoint;

/**
 * Starts a nearby POI search on the UI thread.
 */
final class AroundSearchTask implements Runnable
{
    final Activity activity;
    final float latitude;
    final float longitude;
    final int radius;
    final int rowNum;

    AroundSearchTask(Activity paramActivity, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
    {
        this.activity = paramActivity;
        this.latitude = paramFloat1;
        this.longitude = paramFloat2;
        this.radius = paramInt1;
        this.rowNum = paramInt2;
    }

    @Override
    public void run() {
        // Once made, a searcher is reused, so its callback stays tied to the first task until
        // clearAroundSearch. Coordinates keep only float precision.
        if (LocationHelper.poiSearcher == null)
            LocationHelper.poiSearcher = new com.zallarix.location.around.AroundSearch(this.activity, new PoiSearchCallback(this));
        LatLonPoint localLatLonPoint = new LatLonPoint(this.latitude, this.longitude);
        LocationHelper.poiSearcher.search(localLatLonPoint, this.radius, this.rowNum);
    }
}
