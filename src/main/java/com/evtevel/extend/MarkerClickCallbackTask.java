/*
 * Reports a marker tap as JSON with code 100: the marker's attached object becomes an integer
 * slot, the position goes into x as latitude and y as longitude, and w and h are fixed at 0.
 */
package com.evtevel.extend;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

class MarkerClickCallbackTask implements Runnable
{
	final MarkerClickListener listener;
	final Marker marker;

	MarkerClickCallbackTask(final MarkerClickListener listener, final Marker marker)
	{
		this.listener = listener;
		this.marker = marker;
	}

	@Override
	public void run()
	{
		final LatLng latlng = this.marker.getPosition();
		final JSONObject json = new JSONObject();
		try
		{
			final Object object = this.marker.getObject();
			// A marker with no attached object reports nothing.
			if (object != null)
			{
				// A non-numeric object makes parseInt throw; the catch logs the message and
				// nothing is posted.
				json.put("slot", Integer.parseInt(object.toString()));
				json.put("x", latlng.latitude);
				json.put("y", latlng.longitude);
				json.put("w", 0);
				json.put("h", 0);
				DYMapViewManager.postPluginText(100, json.toString());
			}
		}
		catch (final Exception ex)
		{
			Cocos2dxHelper.nativeLogToEngine("Exception:onMarkerClick-->" + ex.getMessage());
		}
	}
}
