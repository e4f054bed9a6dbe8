/*
 * Relays camera motion to LocationMapController: each intermediate position moves the center pin,
 * and once the camera settles after the first location fix, its target goes to locationListener
 * with error code 0.
 */
package com.zallarix.location.map;

import android.util.Log;

import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.model.CameraPosition;

class CameraChangeListener implements OnCameraChangeListener {

	final LocationMapController owner;
	
	CameraChangeListener(LocationMapController owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		owner.updateCenterMarker(cameraPosition.target);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if(owner.initialLocated && null != owner.locationListener) {
			owner.locationListener.onLocated(0, cameraPosition.target, null);
		}
		Log.d("duo_yi_location", " DYMapView(onCameraChangeFinish):  finish");
		
	}

}
