/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a fused GPS/network location
 * service: receives the fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
