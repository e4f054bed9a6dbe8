/*
 * Adds one map marker from an icon image and a latitude/longitude pair when run, after checking
 * that the game layout and map helper exist. It tags the marker with the caller's slot so that
 * RemoveMarkerTask can find it later.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.evtevel.lib.Cocos2dxHelper;

final class AddMarkerTask implements Runnable {
    final boolean hasSize;
    final int width;
    final int height;
    final byte[] iconBytes;
    final String title;
    final float latitude;
    final float longitude;
    final int slot;

    AddMarkerTask(boolean hasSize, int width, int height, byte[] iconBytes, String title, float latitude, float longitude, int slot) {
        this.hasSize = hasSize;
        this.width = width;
        this.height = height;
        this.iconBytes = iconBytes;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.slot = slot;
    }

    @Override
    public void run() {
        if (DYMapViewManager.instance.gameLayout == null || DYMapViewManager.instance.mapHelper == null) {
            return;
        }

        // When hasSize is true, decodeRaw is used with the given width and height; otherwise the
        // bytes are decoded without dimensions.
        Bitmap bitmap = hasSize
            ? BitmapDecoder.decodeRaw(width, height, iconBytes)
            : BitmapDecoder.decode(iconBytes);
        if (bitmap == null) {
            Cocos2dxHelper.nativeLogToEngine("addMarker-->Error:bitmap is null");
            return;
        }

        // The LatLng is built from float fields, so the coordinates carry only float precision
        // before they are widened to double.
        Marker marker = DYMapViewManager.instance.mapHelper.addMarker(title, new LatLng(latitude, longitude), bitmap);
        if (marker != null) {
            // the slot is stored on the marker so it can be removed later
            marker.setObject(slot);
        } else {
            Cocos2dxHelper.nativeLogToEngine("addMarker-->faile!!");
        }
    }
}
