/*
 * Sets the map's minimum and maximum zoom levels. A limit of zero or less leaves that bound
 * unchanged, as CreateMapViewTask also does with mapSettings. mapHelper must exist.
 */
package com.evtevel.extend;

final class SetZoomLimitsTask implements Runnable
{
	final float minZoom;
	final float maxZoom;

	SetZoomLimitsTask(final float minZoom, final float maxZoom)
	{
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
	}

	@Override
	public void run()
	{
		if (this.minZoom > 0)
		{
			DYMapViewManager.instance.mapHelper.getMap().setMinZoomLevel(this.minZoom);
		}
		if (this.maxZoom > 0)
		{
			DYMapViewManager.instance.mapHelper.getMap().setMaxZoomLevel(this.maxZoom);
		}
	}
}
