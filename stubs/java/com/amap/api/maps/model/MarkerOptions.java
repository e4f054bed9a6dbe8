/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): what a new marker is made of.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;
	BitmapDescriptor icon;
	boolean draggable;
	int period = 20;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Frames between icon changes of an animated marker. */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}
}
