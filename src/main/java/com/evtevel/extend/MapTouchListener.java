/*
 * Registered by CreateMapViewTask as the map's touch listener; this class takes no action on
 * touches.
 */
package com.evtevel.extend;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

class MapTouchListener implements AMap.OnMapTouchListener
{
	final CreateMapViewTask owner;

	MapTouchListener(final CreateMapViewTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTouch(final MotionEvent event)
	{
	}
}
