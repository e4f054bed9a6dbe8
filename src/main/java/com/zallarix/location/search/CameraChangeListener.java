/*
 * Keeps the pin marker under the map centre while the camera moves and, when a move ends, decides
 * whether to search there. A move started by moveCameraTo only clears the cameraMovingByCode flag;
 * any other move after the first fix makes the centre the new location, clears the old results,
 * shows the waiting text, disables sending and calls searchPois.
 */
package com.zallarix.location.search;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;

class CameraChangeListener implements AMap.OnCameraChangeListener {

    final LocationMapView owner;

    CameraChangeListener(LocationMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        owner.updatePinMarker(cameraPosition.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        if (owner.cameraMovingByCode) {
            owner.cameraMovingByCode = false;
        } else if (owner.locationReady) {

            // Gestures stay off until the first move that is not code-driven finishes after a fix,
            // and then stay on.
            if (!owner.gesturesEnabled) {
                owner.gesturesEnabled = true;
                owner.aMap.getUiSettings().setAllGesturesEnabled(owner.gesturesEnabled);
            }
            owner.model.setLocation(
                    new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
            owner.activity.setSendEnabled(false);

            owner.detailLayout.setVisibility(View.VISIBLE);
            owner.detailText.setText("定位中,请稍等...");
            owner.model.clearSearchResults();
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
            owner.searchPois();
        }
    }

}
