/*
 * Starts platform updates with the provider, interval and distance stored in LocationHelper. Run
 * on the UI thread, it has the listener called on that thread's Looper.
 */
package com.evtevel.extend;

final class StartSystemUpdatesTask implements Runnable
{
    @Override
    public void run() {
        LocationHelper.locationManager.requestLocationUpdates(LocationHelper.bestProvider, LocationHelper.minTimeMs, LocationHelper.minDistance, LocationHelper.systemListener);
    }
}
