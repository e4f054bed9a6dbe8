package com.evtevel.extend;

/**
 * Applies the stored zoom-gesture flag to the map controller; mapHelper must already be set by
 * CreateMapViewTask.
 */
final class SetZoomGesturesTask implements Runnable
{
	final boolean flag;

	SetZoomGesturesTask(final boolean flag)
	{
		this.flag = flag;
	}

	@Override
	public void run()
	{
		DYMapViewManager.instance.mapHelper.setZoomGesturesEnabled(this.flag);
	}
}
