/*
 * Handles marker taps by logging the position and posting a MarkerClickCallbackTask with the
 * tapped marker to the UI thread.
 */
package com.evtevel.extend;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MarkerClickListener implements AMap.OnMarkerClickListener
{
	final CreateMapViewTask owner;

	MarkerClickListener(final CreateMapViewTask owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onMarkerClick(final Marker marker)
	{
		Log.d("DYMapViewManager", "OnMarkerClick:" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
		DYMapViewManager.instance.activity.runOnUiThread(new MarkerClickCallbackTask(this, marker));
		// Returning true tells the map the tap has been handled.
		return true;
	}
}
