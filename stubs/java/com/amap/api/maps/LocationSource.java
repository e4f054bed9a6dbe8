/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): what feeds the my-location layer. The map
 * calls activate() when the layer is switched on with a source, deactivate() when it is switched
 * off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
