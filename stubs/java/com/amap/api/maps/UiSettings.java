/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map's controls and gesture switches. The
 * stand-in's map reads the scroll gesture switch when it is dragged; it draws no controls, so of
 * those only the ones read back are kept.
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomGestures = true;
	private boolean scrollGestures = true;
	private boolean compass = false;
	private int logoPosition = 0;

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
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		scrollGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public boolean isCompassEnabled() {
		return compass;
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}

	public int getLogoPosition() {
		return logoPosition;
	}

	public void setZoomPosition(int position) {
	}

}
