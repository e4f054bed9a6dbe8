/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which is a renderer: the map's view. It holds
 * one AMap, hands it the fingers on the view, and keeps the camera across a saved state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

	private static final String CAMERA = "com.amap.api.maps.camera";

	private AMap map = null;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
		if (camera != null) {
			getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(camera[0], camera[1])));
			getMap().moveCamera(CameraUpdateFactory.zoomTo((float) camera[2]));
		}
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		LatLng target = getMap().getCameraPosition().target;
		outState.putDoubleArray(CAMERA, new double[] {target.latitude, target.longitude, getMap().getCameraPosition().zoom});
	}

	public void onDestroy() {
		if (map != null) {
			map.destroy();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getMap().touch(event);
		return true;
	}
}
