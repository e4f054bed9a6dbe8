/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which is a renderer and a tile server: a
 * position in degrees.
 */
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
