/*
 * Moves the location marker to a given latitude and longitude; the values are stored as float and
 * widened to double for LatLng, so they keep only float precision.
 */
package com.evtevel.extend;

import com.amap.api.maps.model.LatLng;

final class MoveToCoordinateTask implements Runnable
{
	final float latitude;
	final float longitude;

	MoveToCoordinateTask(final float latitude, final float longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void run()
	{
		final LatLng location = new LatLng(this.latitude, this.longitude);
		DYMapViewManager.instance.mapHelper.updateMyLocationMarker(location);
	}
}
