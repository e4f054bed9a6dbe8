/*
 * Tears down what CreateMapViewTask built: it clears the map and its cache, destroys the
 * controller, removes the root layout and nulls the shared references, so a later
 * CreateMapViewTask builds everything again. It returns early if any of gameLayout, rootLayout or
 * mapHelper is null.
 */
package com.evtevel.extend;

final class DestroyMapViewTask implements Runnable
{
	@Override
	public void run()
	{
		if (DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.rootLayout == null || DYMapViewManager.instance.mapHelper == null)
		{
			return;
		}
		DYMapViewManager.instance.mapHelper.getMap().clear();
		DYMapViewManager.instance.mapHelper.getMap().removecache();
		DYMapViewManager.instance.mapHelper.destroy();
		DYMapViewManager.instance.gameLayout.removeView(DYMapViewManager.instance.rootLayout);

		DYMapViewManager.instance.mapView = null;
		DYMapViewManager.instance.mapHelper = null;
		DYMapViewManager.instance.rootLayout = null;
		DYMapViewManager.instance.gameLayout.requestLayout();
	}
}
