/*
 * Detaches the dialog layout from the overlay, which takes every dialog button off screen with it,
 * then empties dialogButtons. The map object itself stays; only ClearMapViewsTask nulls it.
 */
package com.evtevel.extend;

final class RemoveOverlayTask implements java.lang.Runnable
{
    @Override
    public void run()
    {
        if ((DYMapViewManager.instance.gameLayout == null) || (DYMapViewManager.instance.overlayLayout == null) || (DYMapViewManager.instance.dialogLayout == null))
            return;
        DYMapViewManager.instance.overlayLayout.removeView(DYMapViewManager.instance.dialogLayout);
        DYMapViewManager.instance.dialogLayout = null;
        if (DYMapViewManager.instance.dialogButtons != null) {
            DYMapViewManager.instance.dialogButtons.clear();
        }
        DYMapViewManager.instance.gameLayout.requestLayout();
    }
}
