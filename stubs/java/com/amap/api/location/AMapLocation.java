/*
 * Stand-in for the AMap location SDK (com.amap.api.location): one fix, with its address, or an
 * error code (0 is success).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	int errorCode = 0;
	String errorInfo = "success";
	int locationType = 0;
	String poiName = null;
	String province = null;
	String city = null;
	String district = null;
	String street = null;

	AMapLocation(String provider) {
		super(provider);
	}

	AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	/** 1 GPS, 5 Wi-Fi/network. */
	public int getLocationType() {
		return locationType;
	}

	public String getPoiName() {
		return poiName;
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

	public String getStreet() {
		return street;
	}
}
