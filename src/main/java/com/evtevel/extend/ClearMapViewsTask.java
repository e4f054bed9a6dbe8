/*
 * Tears down everything DYMapViewManager.instance holds: dialog and screen button maps, overlay,
 * map and root layout. Each reference is nulled, so the add and remove tasks afterwards see an
 * empty manager and return early. gameLayout is used without a null check, so it must still be set
 * when this runs.
 */
package com.evtevel.extend;

final class ClearMapViewsTask implements java.lang.Runnable
{
    @Override
    public void run()
    {
        if (DYMapViewManager.instance.dialogButtons != null) {
            DYMapViewManager.instance.dialogButtons.clear();
            DYMapViewManager.instance.dialogButtons = null;
        }
        // dialogLayout is only nulled here; as a child of overlayLayout it leaves the screen when
        // overlayLayout is detached below.
        DYMapViewManager.instance.dialogLayout = null;
        if (DYMapViewManager.instance.buttons != null) {
            DYMapViewManager.instance.buttons.clear();
            DYMapViewManager.instance.buttons = null;
        }
        if (DYMapViewManager.instance.overlayLayout != null) {
            DYMapViewManager.instance.gameLayout.removeView(DYMapViewManager.instance.overlayLayout);
            DYMapViewManager.instance.overlayLayout = null;
        }
        // The map is cleared, its cache dropped and the helper destroyed before mapView is
        // detached. rootLayout is read here without a check, so it must be set whenever mapHelper
        // is.
        if (DYMapViewManager.instance.mapHelper != null) {
            DYMapViewManager.instance.mapHelper.getMap().clear();
            DYMapViewManager.instance.mapHelper.getMap().removecache();
            DYMapViewManager.instance.mapHelper.destroy();
            DYMapViewManager.instance.rootLayout.removeView(DYMapViewManager.instance.mapView);

            DYMapViewManager.instance.mapHelper = null;
            DYMapViewManager.instance.mapView = null;
        }
        if (DYMapViewManager.instance.rootLayout != null) {
            DYMapViewManager.instance.gameLayout.removeView(DYMapViewManager.instance.rootLayout);
            DYMapViewManager.instance.rootLayout = null;
        }
        DYMapViewManager.instance.gameLayout.requestLayout();
    }
}
