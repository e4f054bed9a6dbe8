/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a marker icon, a drawable resource or a
 * bitmap. The stand-in draws no markers, so it holds neither.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
