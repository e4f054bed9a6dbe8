/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map's controls and gesture switches. The
 * stand-in's map reads the scroll gesture switch when it is dragged; the rest are kept.
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomGestures = true;
	private boolean scrollGestures = true;
	private boolean rotateGestures = true;
	private boolean tiltGestures = true;
	private boolean myLocationButton = false;
	private boolean compass = false;
	private boolean scaleControls = false;
	private boolean zoomControls = true;
	private int logoPosition = 0;
	private int zoomPosition = 2;

	UiSettings() {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		scrollGestures = enabled;
		rotateGestures = enabled;
		tiltGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isCompassEnabled() {
		return compass;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public int getLogoPosition() {
		return logoPosition;
	}

	public void setZoomPosition(int position) {
		zoomPosition = position;
	}

}
