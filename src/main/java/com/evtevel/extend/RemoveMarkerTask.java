/*
 * Destroys every map marker whose stored slot equals the given one, and logs an error when none
 * matched.
 */
package com.evtevel.extend;

import com.amap.api.maps.model.Marker;

import java.util.List;

import org.evtevel.lib.Cocos2dxHelper;

final class RemoveMarkerTask implements Runnable {
    final int slot;

    RemoveMarkerTask(int slot) {
        this.slot = slot;
    }

    @Override
    public void run() {
        if (DYMapViewManager.instance.gameLayout == null) {
            return;
        }

        // Only gameLayout is checked above, so mapHelper must already exist when this runs.
        List<Marker> markers = DYMapViewManager.instance.mapHelper.getMap().getMapScreenMarkers();
        boolean found = false;
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            Object obj = marker.getObject();
            // AddMarkerTask stores the slot as an Integer, so toString gives its digits (7 becomes
            // "7"); all markers sharing the slot are destroyed.
            if (obj != null && slot == Integer.parseInt(obj.toString())) {
                found = true;
                marker.destroy();
            }
        }
        if (!found) {
            Cocos2dxHelper.nativeLogToEngine("Error->removeMarker:marker with slot:" + slot + " not found!");
        }
    }
}
