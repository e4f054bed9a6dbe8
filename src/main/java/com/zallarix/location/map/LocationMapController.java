/*
 * Wraps a TextureMapView and its AMap: the host forwards lifecycle calls, and create configures
 * the map from flags stored by earlier setters. As the map's location source, activate starts a
 * high-accuracy location client whose fixes reach onLocationChanged. A successful fix is stored
 * and passed to the map. It is also sent to the native side as address JSON and marked, with the
 * camera centred on it. After that the client is stopped. CameraChangeListener feeds camera moves
 * back into updateCenterMarker and locationListener.
 */
package com.zallarix.location.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.zallarix.plugin.PluginWrapper;

import java.io.File;

import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.R;
import org.json.JSONObject;

public class LocationMapController implements AMapLocationListener, 
		CancelableCallback, OnMarkerClickListener, LocationSource {

	private Context 					context = null;
	private TextureMapView 				mapView = null;
	private AMap 						aMap = null;
	private MarkerClickListener 		markerListener = null;
	/**
	 * Package-private so CameraChangeListener can call it; it gets every fix result and, after the
	 * first fix, each settled camera target.
	 */
	LocationResultListener 			locationListener = null;
	private LocationSource.OnLocationChangedListener	changeListener = null;
	private AMapLocationClient 					locationClient = null;
	private Marker 						centerMarker = null;
	private Marker						myLocationMarker = null;
	/**
	 * Null until the first successful fix; a failure leaves it unchanged, so failures report the
	 * previous position or null.
	 */
	private LatLng 						lastLatLng = null;
	private AMapLocation 				lastLocation = null;
	/**
	 * Set by the first onLocationChanged call, whether or not that fix succeeded; it gates
	 * CameraChangeListener's reports, and destroy clears it.
	 */
	boolean 				initialLocated = false;
	

	/**
	 * Most of these flags are read only in setupMap, so their setters matter only before create.
	 * centerMarkerEnabled is read on each marker update, and the four gesture flags are reapplied
	 * at the first fix.
	 */
	private boolean 					centerMarkerEnabled = true;
	private boolean 					myLocationButtonEnabled = true;
	private boolean 					scaleControlsEnabled = true;
	private boolean 					compassEnabled = false;
	private boolean 					zoomControlsEnabled = true;
	private boolean 					zoomGesturesEnabled = true;
	private boolean 					scrollGesturesEnabled = true;
	private boolean 					rotateGesturesEnabled = true;
	private boolean 					tiltGesturesEnabled = true;
	private int 						logoPosition = 0;
	private int 						zoomPosition = 0;
	
	/**
	 * Empty keeps the default style; a path lacking the .data suffix gets it appended before the
	 * existence check.
	 */
	private String customStylePath = "";

	public interface LocationResultListener {
		public void onLocated(int errorCode, LatLng latlng, String errInfo);
	}

	public interface MarkerClickListener {
		public void onMarkerSelected(String markerTitle, LatLng latlng);
	}
	
	public LocationMapController(Context context, TextureMapView mapView, String customStylePath) {
		this.context = context;
		this.mapView = mapView;
		this.customStylePath = customStylePath;
	}

	/**
	 * mapView.onCreate must run before initMap, which calls getMap on the view.
	 */
	public void create(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		initMap();
	}
	
	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setCenterMarkerEnabled(boolean enabled) {
		centerMarkerEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
	
	public void setLogoPosition(int position) {
		logoPosition = position;
	}
	
	public void setZoomPosition(int position) {
		zoomPosition = position;
	}
	
	public void setMarkerListener(MarkerClickListener listener) {
		markerListener = listener;
	}
	
	public AMap getMap() {
		return aMap;
	}
	
	public LatLng getLastLatLng() {
		return lastLatLng;
	}
	
	public AMapLocation getLastLocation() {
		return lastLocation;
	}
	
	/**
	 * Applies at once if the map exists. Called after create but before the first fix, this
	 * overrides setupMap's blanket disable for that gesture; the first fix reapplies the same
	 * stored value.
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
		if(null != aMap) {
			aMap.getUiSettings().setZoomGesturesEnabled(enabled);	
		}
		
	}
	
	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
		if(null != aMap) {
			aMap.getUiSettings().setRotateGesturesEnabled(enabled);	
		}
	}
	
	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled= enabled;
		if(null != aMap) {
			aMap.getUiSettings().setTiltGesturesEnabled(enabled);	
		}
	}
	
	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
		if(null != aMap) {
			aMap.getUiSettings().setScrollGesturesEnabled(enabled);	
		}
	}

	private void initMap() {
		if (null == aMap) {
			aMap = mapView.getMap();
			setupMap();
		}
	}

	private void setupMap() {
		
		if(customStylePath.length() > 0) {
			// Example: "styles/night" becomes "styles/night.data"; if that file is absent, an
			// error is logged to the engine and the default style stays.
			if(!customStylePath.endsWith(".data")) {
				customStylePath += ".data";
			}
			File file = new File(customStylePath);
			if(file.exists()) {
				aMap.setCustomMapStylePath(customStylePath);
				aMap.setMapCustomEnable(true);
			}else {
				Cocos2dxHelper.nativeLogToEngine("Error:custom Map data :"+customStylePath+" not exist!use Default map!");
			}
			
		}
		
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		
		aMap.setMyLocationStyle(myLocationStyle);

		aMap.getUiSettings().setMyLocationButtonEnabled(myLocationButtonEnabled);

		aMap.getUiSettings().setCompassEnabled(compassEnabled);

		aMap.getUiSettings().setScaleControlsEnabled(scaleControlsEnabled);

		aMap.getUiSettings().setZoomControlsEnabled(zoomControlsEnabled);
		
		aMap.getUiSettings().setLogoPosition(logoPosition);
		
		if(zoomControlsEnabled) {
			aMap.getUiSettings().setZoomPosition(zoomPosition);	
		}
		
		// Set before my-location is enabled, so the map has this source to call activate on.
		aMap.setLocationSource(this);

		aMap.setMyLocationEnabled(true);

		// Zoom 14 is animated over 1000 ms with this object's empty onFinish and onCancel, and
		// also applied at once by moveCamera.
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(14);

		// Gestures stay disabled until the first location arrives
		aMap.getUiSettings().setAllGesturesEnabled(this.initialLocated);
		
		aMap.animateCamera(cameraUpdate, 1000L, this);
		
		aMap.moveCamera(cameraUpdate);

		aMap.setOnMarkerClickListener(this);
		
		aMap.setOnCameraChangeListener(new CameraChangeListener(this));
		
	}
	
	/**
	 * Called with each camera target while the camera moves; does nothing when disabled. The pin,
	 * created on first use, is titled center_item so onMarkerClick ignores it, and z-index 2 keeps
	 * it above the my-location marker.
	 */
	void updateCenterMarker(LatLng latlng) {
		if(centerMarkerEnabled) {
			if(null == centerMarker) {
				centerMarker = aMap.addMarker((new MarkerOptions()).title("center_item").position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker)));
			} else {
				centerMarker.setPosition(latlng);
			}
			
			centerMarker.setZIndex(2.0f);
		}
	}

	/**
	 * Creates the client only if none exists; a second call while one runs just swaps the map's
	 * listener.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		changeListener = listener;
		if (null == locationClient) {
			locationClient = new AMapLocationClient(context);
			AMapLocationClientOption locationOption = new AMapLocationClientOption();
			locationClient.setLocationListener(this);
			// 设置高精度定位模式
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			Log.d("duo_yi_location", " MapActivity(activate):  startLocation");
		}
	}

	/**
	 * Nulling changeListener makes onLocationChanged drop any callback that still arrives.
	 */
	@Override
	public void deactivate() {
		changeListener = null;
		if (null != locationClient) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
	}
	
	public void saveState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onCancel() {
		
	}
	
	/**
	 * resume only resumes the view; it does not recreate the location client stopped here.
	 */
	public void pause() {
		mapView.onPause();
		deactivate();
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if(!initialLocated) {
			initialLocated = true;
			aMap.getUiSettings().setZoomGesturesEnabled(zoomGesturesEnabled);
			aMap.getUiSettings().setScrollGesturesEnabled(scrollGesturesEnabled);
			aMap.getUiSettings().setRotateGesturesEnabled(rotateGesturesEnabled);
			aMap.getUiSettings().setTiltGesturesEnabled(tiltGesturesEnabled);
		}
		// Callbacks after deactivate or with a null location are dropped whole, the
		// locationListener report included.
		if (null != changeListener && null != location) {
			int errorCode = location.getErrorCode();
			// Any nonzero code is only logged; lastLocation and lastLatLng keep their earlier
			// values.
			if (errorCode == 0) {
				lastLocation = location;
				lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				changeListener.onLocationChanged(location);
				
				// Province is sent as state and district as subLocality. put with a null value
				// removes the key, so missing address parts are absent from the JSON.
				JSONObject jsonObj = new JSONObject();

		        String poiName = location.getPoiName();
				String province = location.getProvince();
				String city = location.getCity();
				String district = location.getDistrict();
				String street = location.getStreet();
				
				try {
					jsonObj.put("name", poiName);
					jsonObj.put("state", province);
					jsonObj.put("city", city);
					jsonObj.put("subLocality", district);
					jsonObj.put("street", street);
				} catch (Exception e) {
					Cocos2dxHelper.nativeLogToEngine("Exception->onLocationChanged:" + e.getMessage());
				}
				
				final String userLocationJson = jsonObj.toString();
				
				PluginWrapper.post(new UserLocationCallback(this, userLocationJson));
				
				updateMyLocationMarker(lastLatLng);
				
				// Stops and discards the client after the first success; more fixes need activate
				// to run again.
				deactivate();
				
			}else {
				Log.e("AmapErr", "定位失败," + errorCode + ": " + location.getErrorInfo());
				
			}
			// Reached on both paths; on failure the listener gets the previous lastLatLng or null,
			// with the error text.
			if(null != locationListener) {
				locationListener.onLocated(errorCode, lastLatLng, location.getErrorInfo());
			}
			
		}
	}

	public Marker addMarker(String title, LatLng pos, Bitmap bitmap) {
		BitmapDescriptor icon = null;
		if(bitmap == null) {
			icon = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
		}else {
			icon = BitmapDescriptorFactory.fromBitmap(bitmap);
		}
		return createMarker(title, pos, icon);
	}

	/**
	 * A title equal to the my-location marker's title gets a trailing space, so onMarkerClick
	 * sends such a marker to markerListener instead of toggling its info window.
	 */
	private Marker createMarker(String title, LatLng point, BitmapDescriptor icon) {
		if("当前位置".equals(title)) {
			title = title + " ";
		}
		MarkerOptions markerOptions = (new MarkerOptions()).position(point).title(title).period(0).icon(icon).draggable(true);
		return aMap.addMarker(markerOptions);
	}

	/**
	 * The marker is drawn only when the center marker is enabled, but the camera is always
	 * recentred; z-index 1 keeps it under the center pin.
	 */
	public void updateMyLocationMarker(LatLng location) {
		if(centerMarkerEnabled) {
			if (null == myLocationMarker) {
				myLocationMarker = aMap.addMarker((new MarkerOptions()).position(location).title("当前位置").icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)).draggable(true));
			} else {
				myLocationMarker.setPosition(location);
			}
			myLocationMarker.setZIndex(1.0f);
		}
		CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(location);
		aMap.moveCamera(cameraUpdate);
	}

	public void resume() {
		mapView.onResume();
	}

	/**
	 * Afterwards mapView and aMap are null, so methods that use them must not be called.
	 */
	public void destroy() {
		deactivate();
		
		if(null != mapView) {
			mapView.onDestroy();
			mapView = null;
		}
		
		context = null;
		aMap = null;
		locationListener = null;
		changeListener = null;
		centerMarker = null;
		myLocationMarker = null;
		initialLocated = false;
	}

	// 点击标记处理
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The center pin is ignored. The my-location marker, or any marker when no listener is
		// set, toggles its info window; others go to markerListener. Returns true for every
		// marker.
		if (!"center_item".equals(marker.getTitle())) {
			if ("当前位置".equals(marker.getTitle()) || null == markerListener) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				} else {
					marker.showInfoWindow();
				}

			} else {
				markerListener.onMarkerSelected(marker.getTitle(), marker.getPosition());
			}
		}
		return true;
	}

}
