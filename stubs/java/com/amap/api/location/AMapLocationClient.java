/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a fused GPS/network location
 * service with AMap's servers behind it. Once started, it reports a fix on the main looper after
 * FIRST_FIX_MS and then every interval until stopped: the newest last-known location of the
 * device's providers the mode uses (gps and network, or network alone), with the address of the
 * nearest place in the local table (com.amap.api.services.core.PoiTable) when asked. Without a
 * location permission the fix carries error 12, without any location error 13.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiTable;

public class AMapLocationClient {

	/** Time from start to the first fix. */
	public static final long FIRST_FIX_MS = 1000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable locate = new Locate();
	private AMapLocationListener listener = null;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.postDelayed(locate, FIRST_FIX_MS);
	}

	public void stopLocation() {
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	AMapLocation fix() {
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return failure(12, "缺少定位权限");
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		String[] providers = option.locationMode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
				? new String[] {LocationManager.NETWORK_PROVIDER}
				: new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String provider : providers) {
			Location last = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
			if (last != null && (newest == null || last.getTime() > newest.getTime())) {
				newest = last;
			}
		}
		if (newest == null) {
			return failure(13, "定位失败,GPS和网络定位均不可用");
		}
		AMapLocation fix = new AMapLocation(newest);
		fix.locationType = LocationManager.GPS_PROVIDER.equals(newest.getProvider()) ? 1 : 5;
		String[] address = option.needAddress ? PoiTable.address(new LatLonPoint(newest.getLatitude(), newest.getLongitude())) : null;
		if (address != null) {
			fix.poiName = address[0];
			fix.province = address[1];
			fix.city = address[2];
			fix.district = address[3];
			fix.street = address[4];
		}
		return fix;
	}

	private static AMapLocation failure(int code, String info) {
		AMapLocation fix = new AMapLocation("lbs");
		fix.errorCode = code;
		fix.errorInfo = info;
		return fix;
	}

	private final class Locate implements Runnable {
		@Override
		public void run() {
			AMapLocationListener to = listener;
			handler.postDelayed(this, option.interval);
			if (to != null) {
				to.onLocationChanged(fix());
			}
		}
	}
}
