/*
 * Applies the stored rotate-gesture flag to the map controller; mapHelper must already be set by
 * CreateMapViewTask.
 */
package com.evtevel.extend;

final class SetRotateGesturesTask implements Runnable
{
	final boolean flag;

	SetRotateGesturesTask(final boolean flag)
	{
		this.flag = flag;
	}

	@Override
	public void run()
	{
		DYMapViewManager.instance.mapHelper.setRotateGesturesEnabled(this.flag);
	}
}
