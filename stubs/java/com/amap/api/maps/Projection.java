/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): turns screen points of the map view into
 * positions and back, from the camera target at the view's centre and the metres per pixel of the
 * zoom level.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {

	private static final double METRES_PER_DEGREE = 111319.49;

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		LatLng target = map.getCameraPosition().target;
		double scale = map.getScalePerPixel();
		double x = map.view.getWidth() / 2.0 + (latLng.longitude - target.longitude)
				* METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)) / scale;
		double y = map.view.getHeight() / 2.0 - (latLng.latitude - target.latitude) * METRES_PER_DEGREE / scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng at(double x, double y) {
		LatLng target = map.getCameraPosition().target;
		double scale = map.getScalePerPixel();
		double east = (x - map.view.getWidth() / 2.0) * scale;
		double north = (map.view.getHeight() / 2.0 - y) * scale;
		return new LatLng(target.latitude + north / METRES_PER_DEGREE,
				target.longitude + east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude))));
	}
}
