/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a marker on the map. It keeps its place,
 * title, z-index, info-window state and attached object; destroy() takes it off its map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private LatLng position;
	private final String title;
	private float zIndex = 0;
	private boolean infoWindowShown = false;
	private Object object = null;

	/** Made by AMap.addMarker, which passes its marker list. */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void destroy() {
		owner.remove(this);
	}
}
