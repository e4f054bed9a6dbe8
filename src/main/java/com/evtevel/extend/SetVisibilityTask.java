/*
 * Shows or hides the map's root layout and, when it exists, the overlay layout, switching between
 * VISIBLE and INVISIBLE so both keep their place in the layout. rootLayout must exist, which
 * CreateMapViewTask ensures.
 */
package com.evtevel.extend;

import android.view.View;

final class SetVisibilityTask implements Runnable
{
	final boolean visible;

	SetVisibilityTask(final boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public void run()
	{
		// Showing makes the map visible before the overlay, and hiding reverses that order.
		if (this.visible)
		{
			// Only views that are INVISIBLE are switched, so a view set to GONE elsewhere stays
			// GONE.
			if (DYMapViewManager.instance.rootLayout.getVisibility() == View.INVISIBLE)
			{
				DYMapViewManager.instance.rootLayout.setVisibility(View.VISIBLE);
			}
			if (DYMapViewManager.instance.overlayLayout != null && DYMapViewManager.instance.overlayLayout.getVisibility() == View.INVISIBLE)
			{
				DYMapViewManager.instance.overlayLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (DYMapViewManager.instance.overlayLayout != null && DYMapViewManager.instance.overlayLayout.getVisibility() == View.VISIBLE)
			{
				DYMapViewManager.instance.overlayLayout.setVisibility(View.INVISIBLE);
			}
			if (DYMapViewManager.instance.rootLayout.getVisibility() == View.VISIBLE)
			{
				DYMapViewManager.instance.rootLayout.setVisibility(View.INVISIBLE);
			}
		}
		DYMapViewManager.instance.gameLayout.requestLayout();
	}
}
