/*
 * Hides the current-location marker's info window if the marker exists; it is posted with a delay
 * after the first fix.
 */
package com.zallarix.location.search;

class HideInfoWindowTask implements Runnable {

    final LocationMapView owner;

    HideInfoWindowTask(LocationMapView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.myLocationMarker != null) {
            owner.myLocationMarker.hideInfoWindow();
        }
    }

}
