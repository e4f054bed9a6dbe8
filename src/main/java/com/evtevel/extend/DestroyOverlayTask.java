/*
 * Removes the overlay layout made by SetOverlayTask from gameLayout and drops the button tables
 * and dialog layout that go with it, so the next SetOverlayTask creates a fresh overlay and button
 * table. Does nothing unless both gameLayout and overlayLayout exist.
 */
package com.evtevel.extend;

final class DestroyOverlayTask implements Runnable
{
	@Override
	public void run()
	{
		if (DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.overlayLayout == null)
		{
			return;
		}

		if (DYMapViewManager.instance.buttons != null)
		{
			DYMapViewManager.instance.buttons.clear();
			DYMapViewManager.instance.buttons = null;
		}
		
		if (DYMapViewManager.instance.dialogButtons != null)
		{
			DYMapViewManager.instance.dialogButtons.clear();
			DYMapViewManager.instance.dialogButtons = null;
		}
		
		DYMapViewManager.instance.dialogLayout = null;

		DYMapViewManager.instance.gameLayout.removeView(DYMapViewManager.instance.overlayLayout);
		DYMapViewManager.instance.overlayLayout = null;

		DYMapViewManager.instance.gameLayout.requestLayout();
	}
}
