/*
 * Applies the stored tilt-gesture flag to the map controller; mapHelper must already be set by
 * CreateMapViewTask.
 */
package com.evtevel.extend;

final class SetTiltGesturesTask implements Runnable
{
	final boolean flag;

	SetTiltGesturesTask(final boolean flag)
	{
		this.flag = flag;
	}

	@Override
	public void run()
	{
		DYMapViewManager.instance.mapHelper.setTiltGesturesEnabled(this.flag);
	}
}
