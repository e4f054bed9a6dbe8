/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): what a new marker is made of. The stand-in
 * draws no markers and drags none, so it keeps only the place and the title.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** Frames between icon changes of an animated marker. */
	public MarkerOptions period(int period) {
		return this;
	}
}
