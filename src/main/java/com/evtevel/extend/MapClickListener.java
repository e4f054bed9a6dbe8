/*
 * Reports each tap on the map to the engine as JSON text with code 0, sent through
 * DYMapViewManager.postPluginText.
 */
package com.evtevel.extend;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

class MapClickListener implements AMap.OnMapClickListener
{
	final CreateMapViewTask owner;

	MapClickListener(final CreateMapViewTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onMapClick(final LatLng latlng)
	{
		Log.d("DYMapViewManager", "OnMapClick");
		final JSONObject json = new JSONObject();
		try
		{
			// x holds the latitude and y the longitude, the same keys MarkerClickCallbackTask
			// uses.
			json.put("x", latlng.latitude);
			json.put("y", latlng.longitude);
		}
		catch (final Exception ex)
		{
			Cocos2dxHelper.nativeLogToEngine("Exception:onMapClick-->" + ex.getMessage());
		}
		// The text is posted even after a failed put, so it may lack one or both keys.
		DYMapViewManager.postPluginText(0, json.toString());
	}
}
