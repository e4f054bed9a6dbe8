/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map view drawn on a TextureView, which
 * can sit among other views. The stand-in draws nothing, so it is the same as MapView.
 */
package com.amap.api.maps;

import android.content.Context;

public class TextureMapView extends MapView {

	public TextureMapView(Context context) {
		super(context);
	}
}
