/*
 * Moves the location marker to the controller's last recorded position, and does nothing while
 * getLastLatLng returns null.
 */
package com.evtevel.extend;

import com.amap.api.maps.model.LatLng;

final class CenterOnLocationTask implements Runnable
{
	@Override
	public void run()
	{
		final LatLng location = DYMapViewManager.instance.mapHelper.getLastLatLng();
		if (location != null)
		{
			DYMapViewManager.instance.mapHelper.updateMyLocationMarker(location);
		}
	}
}
