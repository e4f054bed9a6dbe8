/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the address found for a position,
 * with the places around it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

	private final String province;
	private final String city;
	private final String district;
	private final StreetNumber streetNumber;
	private final List<PoiItem> pois;

	RegeocodeAddress(String province, String city, String district, StreetNumber streetNumber, List<PoiItem> pois) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.streetNumber = streetNumber;
		this.pois = pois;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
