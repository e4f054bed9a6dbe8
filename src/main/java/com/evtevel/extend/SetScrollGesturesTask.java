/*
 * Applies the stored scroll-gesture flag to the map controller; mapHelper must already be set by
 * CreateMapViewTask.
 */
package com.evtevel.extend;

final class SetScrollGesturesTask implements Runnable
{
	final boolean flag;

	SetScrollGesturesTask(final boolean flag)
	{
		this.flag = flag;
	}

	@Override
	public void run()
	{
		DYMapViewManager.instance.mapHelper.setScrollGesturesEnabled(this.flag);
	}
}
