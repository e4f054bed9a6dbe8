/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from AMap's
 * servers: reverse geocoding over the local table (com.amap.api.services.core.PoiTable). The
 * address is the nearest place's; the places are those within the query's radius, nearest first.
 * Far from every place, the address is empty. The answer comes on the main looper with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiTable;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** Coordinates in AMap's own (GCJ-02) system. */
	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener = null;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		String[] found = PoiTable.address(query.point);
		final RegeocodeAddress address = found == null
				? new RegeocodeAddress("", "", "", null, PoiTable.around(query.point, query.radius))
				: new RegeocodeAddress(found[1], found[2], found[3], new StreetNumber(found[4], found[5]),
						PoiTable.around(query.point, query.radius));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
				}
			}
		});
	}
}
