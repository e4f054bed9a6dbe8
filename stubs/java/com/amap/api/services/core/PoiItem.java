/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a point of interest. Its text is its
 * name; the snippet is its street address.
 */
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final String typeDes;
	private final String provinceName;
	private final String cityName;
	private final String adName;

	PoiItem(LatLonPoint latLonPoint, String title, String snippet, String typeDes,
			String provinceName, String cityName, String adName) {
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.typeDes = typeDes;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	@Override
	public String toString() {
		return title;
	}
}
