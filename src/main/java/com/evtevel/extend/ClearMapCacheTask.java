/*
 * Calls removecache on the map, but returns early while gameLayout or mapHelper is null.
 */
package com.evtevel.extend;

final class ClearMapCacheTask implements Runnable
{
	@Override
	public void run()
	{
		if (DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.mapHelper == null)
		{
			return;
		}
		DYMapViewManager.instance.mapHelper.getMap().removecache();
	}
}
