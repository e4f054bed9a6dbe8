/*
 * Static bridge that lets the native engine place an AMap TextureMapView, with markers, buttons,
 * an overlay and a dialog, over the Cocos2dx game layout. Most public methods check the singleton
 * and its activity, then post a task to the UI thread; results go back to the engine through
 * native callbacks posted to the GL thread. Display flags are only stored in MapSettings. Gesture
 * and zoom setters change the live map through tasks once mapHelper exists, or store the value
 * until then. Activity lifecycle calls are forwarded to mapHelper when one exists.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.zallarix.location.map.LocationMapController;
import com.zallarix.plugin.PluginWrapper;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class DYMapViewManager {

	/**
	 * Only createDYMapViewManager constructs this. It needs the helper's activity to be a
	 * Cocos2dxActivity, and it registers itself as the shared instance.
	 */
	private DYMapViewManager() {
		activity = Cocos2dxHelper.getActivity();
		gameLayout = ((Cocos2dxActivity)activity).getFrameLayout();
		instance = this;
	}

	/**
	 * Map options the engine sets through the static setters; reset restores the same defaults.
	 */
	class MapSettings {
		boolean showMyLocationMarker = true;
		boolean showScaleControl = false;
		boolean showCompassControl = false;
		boolean showZoomControl = true;
		boolean showMyLocationButton = true;

		boolean zoomGesturesEnabled = true;
		boolean scrollGesturesEnabled = true;
		boolean rotateGesturesEnabled = true;
		boolean tiltGesturesEnabled = true;

		int logoPos = 0;
		int zoomControlPos = 2;

		/**
		 * setZoomLevel stores the zoom limits here until a map helper exists.
		 */
		float minZoomLevel = -1;
		float maxZoomLevel = -1;

		/**
		 * Must list the same defaults as the field initializers above; a default changed in one
		 * place has to change in the other.
		 */
		public void reset() {
			showMyLocationMarker = true;
			showScaleControl = false;
			showCompassControl = false;
			showZoomControl = true;
			showMyLocationButton = true;

			zoomGesturesEnabled = true;
			scrollGesturesEnabled = true;
			rotateGesturesEnabled = true;
			tiltGesturesEnabled = true;

			logoPos = 0;
			zoomControlPos = 2;

			minZoomLevel = -1;
			maxZoomLevel = -1;
		}

	}


	MapSettings mapSettings = new MapSettings();
	/**
	 * Null until a map exists. The gesture, zoom, center and visibility setters test it to choose
	 * between changing the live map and storing the value or ignoring the call.
	 */
	LocationMapController mapHelper = null;

	Activity activity = null;
	FrameLayout gameLayout = null;
	RelativeLayout rootLayout = null;

	TextureMapView mapView = null;

	Hashtable<Integer, ImageButton> buttons = null;
	Hashtable<Integer, ImageButton> dialogButtons = null;

	RelativeLayout overlayLayout = null;
	RelativeLayout dialogLayout = null;

	native static void nativeOnButtonCallback(int btnName);

	native static void nativeOnMapViewCallback(int code,String param);
	/**
	 * Receives the JSON string that getUserLocationDetail builds.
	 */
	public native static void nativeGetUserLocationCallback(String jsonstr);

	static DYMapViewManager instance = null;


	/**
	 * Keeps the Bundle in a static field even when no manager exists yet.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		savedState = savedInstanceState;
	}

	/**
	 * Lifecycle forwarding does nothing until a map helper exists.
	 */
	public static void onSaveInstanceState(Bundle savedInstanceState) {
		if(instance!=null && instance.mapHelper!=null)
			instance.mapHelper.saveState(savedInstanceState);
	}

	public static void onPause() {
		if(instance!=null && instance.mapHelper!=null)
			instance.mapHelper.pause();
	}

	public static void onResume() {
		if(instance!=null && instance.mapHelper!=null)
			instance.mapHelper.resume();
	}

	public static void onDestroy() {
		if(instance!=null && instance.mapHelper!=null)
			instance.mapHelper.destroy();
	}

	static Bundle savedState = null;

	public static void createDYMapViewManager()
	{
		Log.d("DYMapViewManager", "createDYMapViewManager");

		// Repeated calls keep the existing instance and its state.
		if (instance==null) {
			instance = new DYMapViewManager();
		}
	}

	public static void clean()
	{
		Log.d("DYMapViewManager", "clean!");
		// Without an activity the instance is dropped at once; otherwise clearing is posted to the
		// UI thread. Called with no instance, this throws a NullPointerException.
		if(instance.activity==null)
			instance = null;
		else{
			instance.activity.runOnUiThread(new ClearMapViewsTask());
		}
	}

	public static void addMapView(int left, int bottom,
			int width, int height, String tag) {
		Log.d("DYMapViewManager", "addMapView");
		// The map is built on the UI thread; its position is given as left and bottom plus a size.
		if (instance==null 
				|| instance.activity == null)
			return;

		// 创建地图
		instance.activity.runOnUiThread(new CreateMapViewTask(tag, width,height, left, bottom));
	}


	public static void resetMapView(int left, int bottom, int width, int height) {
		Log.d("DYMapViewManager", "resetMapView");
		// Unlike the methods around it, this does not check instance or activity before posting.
		instance.activity.runOnUiThread(new UpdateLayoutTask(width,height,left,bottom));
	}

	public static void removeMapView() {
		Log.d("DYMapViewManager", "removeMapView");

		if (instance==null 
				|| instance.activity == null)
			return;

		instance.activity.runOnUiThread(new DestroyMapViewTask());
	}
	
	public static void addTopLayout(boolean show, final byte[]imageData){
		Log.d("DYMapViewManager", "addTopLayout");
		if (instance==null 
				|| instance.activity == null)
			return;
		instance.activity.runOnUiThread(new SetOverlayTask(show, imageData));	
		
	}

	public static void removeTopLayout() {
		Log.d("DYMapViewManager", "removeOverLayout!");

		if (instance==null 
				|| instance.activity == null)
			return;

		instance.activity.runOnUiThread(new DestroyOverlayTask());
	}

	public static void addMarker(int slot, float latitude,
			float longitude, String title, final byte[] iconData, boolean hasSize, int width, int height) {
		Log.d("DYMapViewManager", "addMarker");

		if (instance==null 
				|| instance.activity == null)
			return;

		instance.activity.runOnUiThread(new AddMarkerTask(hasSize, width, height, iconData, title, latitude, longitude, slot));
	}

	public static void removeMarker(int slot) {
		Log.d("DYMapViewManager", "removeMarker slot:"+slot);

		if (instance==null 
				|| instance.activity == null)
			return;

		instance.activity.runOnUiThread(new RemoveMarkerTask(slot));
	}

	public static void addDialog(final byte[] imageData, int left, int bottom,
			int width, int height, boolean hasSize, int imageWidth, int imageHeight) {
		Log.d("DYMapViewManager", "addDialog->left:"+left+",bottom:"+bottom+",width:"+width+",height:"+height);
		if (instance==null 
				|| instance.activity == null)
			return;

		// 添加对话框
		instance.activity.runOnUiThread(new AddDialogTask(width, height, left, bottom, hasSize,
				imageWidth, imageHeight, imageData));
	}

	public static void removeDialog() {
		Log.d("DYMapViewManager", "removeDialog");
		if (instance==null 
				|| instance.activity == null)
			return;

		// 清除Dialog
		instance.activity.runOnUiThread(new RemoveOverlayTask());
	}

	public static void addButton(int slot, byte[] imageData, int left,
			int bottom, int width, int height, boolean useSize, int bitmapWidth,
			int bitmapHeight) {

		Log.d("DYMapViewManager", "addButton slot:"+slot+",width:"+width+",height:"+height);

		if (instance==null 
				|| instance.activity == null)
			return;

		// 添加按钮
		instance.activity.runOnUiThread(new AddButtonTask(width, height, left, bottom, slot, useSize,
				bitmapWidth, bitmapHeight, imageData));
	}

	public static void addButtonToDialog(int slot, final byte[] imageData, int left,
			int bottom, int width, int height, boolean useSize, int bitmapWidth, int bitmapHeight) {

		Log.d("DYMapViewManager", "addButtonToDialog slot:"+slot+",left:"+left+",bottom:"+bottom+",width:"+width+",height:"+height);

		if (instance==null 
				|| instance.activity == null)
			return;

		instance.activity.runOnUiThread(new AddOverlayButtonTask(width, height, left, bottom, slot, useSize, bitmapWidth, bitmapHeight, imageData));
	}

	public static void removeButton(int slot) {
		Log.d("DYMapViewManager", "removeButton,slot:"+slot);
		if (instance==null 
				|| instance.activity == null)
			return;

		// 移除按钮
		instance.activity.runOnUiThread(new RemoveButtonTask(slot));

	}

	public static void clearMarkers() {
		Log.d("DYMapViewManager", "clearMarkers");

		if (instance==null 
				|| instance.activity == null)
			return;
		// 清除所有的标注点
		instance.activity.runOnUiThread(new ClearMapTask());
	}

	public static void removeMapCache() {
		Log.d("DYMapViewManager", "clearMarkers");

		if (instance==null 
				|| instance.activity == null)
			return;
		// 清除所有地图缓存
		instance.activity.runOnUiThread(new ClearMapCacheTask());
	}

	/**
	 * Reads mapHelper on the caller's thread. It returns {0, 0} as latitude and longitude when
	 * there is no manager, no helper or no last fix.
	 */
	public static float[] getUserLocation() {
		Log.d("DYMapViewManager", "getUserLocation");
		if (instance==null 
				|| instance.activity == null)
			return new float[]{0, 0};

		if(instance.mapHelper != null){
			LatLng lastL = instance.mapHelper.getLastLatLng();
			float result[] = null;
			if(lastL !=null){
				// Narrowing the double coordinates to float keeps about seven significant digits.
				result = new float[]{ (float) lastL.latitude, (float) lastL.longitude};
			}else{
				result = new float[]{ 0, 0};
			}
			return result;
		}else
			return new float[]{0, 0};
	}

	public static void getUserLocationDetail(){
		Log.d("DYMapViewManager", "getUserLocationDetail");
		// With no helper or no last location, no callback is sent at all.
		if(instance==null  || instance.activity == null || instance.mapHelper == null)
			return;
		JSONObject jo = new JSONObject();
		AMapLocation aml = instance.mapHelper.getLastLocation();
		if(aml != null){
			String name = aml.getPoiName();
			String province = aml.getProvince();
			String city = aml.getCity();
			String district = aml.getDistrict();
			String street = aml.getStreet();
			try {
				// The engine's key names differ from AMap's: province goes to state and district
				// goes to subLocality.
				jo.put("name",name);
				jo.put("state",province);
				jo.put("city",city);
				jo.put("subLocality",district);
				jo.put("street",street);
			} catch (Exception e) {
				// A put failure is logged, and the partly filled object is still sent.
				Cocos2dxHelper.nativeLogToEngine("Exception->getUserLocationDetail:"+e.getMessage());
			}
			// The native callback runs synchronously on the caller's thread, not through the
			// GL-thread posting used by postPlugin.
			nativeGetUserLocationCallback(jo.toString());
		}
	}

	/**
	 * Returns 0 when no manager, helper or map exists.
	 */
	public static float getScalePerPixel(){
		if(instance!=null  && instance.activity != null && instance.mapHelper != null && instance.mapHelper.getMap()!=null)
		{
			return instance.mapHelper.getMap().getScalePerPixel();
		}
		return 0.0f;
	}

	public static void backToUserLocation() {
		Log.d("DYMapViewManager", "backToUserLocation");
		// Posts without checking instance, so it throws when no manager exists.
		instance.activity.runOnUiThread(new CenterOnLocationTask());
	}

	/* 布局 */
	public static void setIsShowMyLocationMarker(boolean isShowMyLocationMarker) {
		// Display flags are only stored in mapSettings; no live map is changed here.
		Log.d("DYMapViewManager", "setIsShowMyLocationMarker:"+isShowMyLocationMarker);
		if (instance != null)
			instance.mapSettings.showMyLocationMarker = isShowMyLocationMarker;
	}

	public static void setIsShowScaleControl(boolean isShowScaleControl) {
		Log.d("DYMapViewManager", "setIsShowScaleControl:"+isShowScaleControl);
		if (instance != null)
			instance.mapSettings.showScaleControl = isShowScaleControl;
	}

	/**
	 * pos is stored next to the flag in zoomControlPos.
	 */
	public static void setIsShowZoomControl(boolean isShowZoomControl, int pos) {
		Log.d("DYMapViewManager", "setIsShowZoomControl:"+isShowZoomControl+";pos:"+pos);
		if (instance != null) {
			instance.mapSettings.showZoomControl = isShowZoomControl;
			instance.mapSettings.zoomControlPos = pos;
		}
	}

	public static void setIsShowCompassControl(boolean isShowCompassControl) {
		Log.d("DYMapViewManager", "setIsShowCompassControl:"+isShowCompassControl);
		if (instance != null)
			instance.mapSettings.showCompassControl = isShowCompassControl;
	}

	public static void setIsShowMyLocationButton(boolean isShowMyLocationButton) {
		Log.d("DYMapViewManager", "setIsShowMyLocationButton:"+isShowMyLocationButton);
		if (instance != null)
			instance.mapSettings.showMyLocationButton = isShowMyLocationButton;
	}

	public static void setLogoPos(int pos) {
		Log.d("DYMapViewManager", "setLogoPos:"+pos);
		if (instance != null)
			instance.mapSettings.logoPos = pos;
	}

	public static void setZoomGesturesEnabled(boolean isZoomGesturesEnabled) {
		// With a live helper, the change goes to the map on the UI thread and mapSettings keeps
		// its old value; otherwise the value is stored.
		Log.d("DYMapViewManager", "setZoomGesturesEnabled:"+isZoomGesturesEnabled);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetZoomGesturesTask(isZoomGesturesEnabled));
			else
				instance.mapSettings.zoomGesturesEnabled = isZoomGesturesEnabled;
		}
	}

	/**
	 * Same pattern as the gesture setters. The stored limits keep -1 until set here.
	 */
	public static void setZoomLevel(float minZoom, float maxZoom) {
		Log.d("DYMapViewManager", "setZoomLevel:"+minZoom+","+maxZoom);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetZoomLimitsTask(minZoom, maxZoom));
			else {
				instance.mapSettings.minZoomLevel = minZoom;
				instance.mapSettings.maxZoomLevel = maxZoom;
			}
		}
	}

	public static void setScrollGesturesEnabled(boolean isScrollGesturesEnabled) {
		Log.d("DYMapViewManager", "setScrollGesturesEnabled:"+isScrollGesturesEnabled);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetScrollGesturesTask(isScrollGesturesEnabled));
			else
				instance.mapSettings.scrollGesturesEnabled = isScrollGesturesEnabled;
		}
	}

	public static void setRotateGesturesEnabled(boolean isRotateGesturesEnabled) {
		Log.d("DYMapViewManager", "setRotateGesturesEnabled:"+isRotateGesturesEnabled);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetRotateGesturesTask(isRotateGesturesEnabled));
			else
				instance.mapSettings.rotateGesturesEnabled = isRotateGesturesEnabled;
		}
	}

	public static void setTiltGesturesEnabled(boolean isTiltGesturesEnabled) {
		Log.d("DYMapViewManager", "setTiltGesturesEnabled:"+isTiltGesturesEnabled);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetTiltGesturesTask(isTiltGesturesEnabled));
			else
				instance.mapSettings.tiltGesturesEnabled = isTiltGesturesEnabled;
		}
	}

	/**
	 * Ignored when no map helper exists.
	 */
	public static void setCenterCoordinate(float latitude, float longitude) {
		Log.d("DYMapViewManager", "setCenterCoordinate:"+latitude+","+longitude);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity
				.runOnUiThread(new MoveToCoordinateTask(latitude, longitude));
			else {
				// not support
			}
		}
	}

	/**
	 * Ignored when no map helper exists.
	 */
	public static void setShowMapView(boolean showMapView) {
		Log.d("DYMapViewManager", "setShowMapView:"+showMapView);
		if (instance != null) {
			if (instance.mapHelper != null)
				instance.activity.runOnUiThread(new SetVisibilityTask(showMapView));
			else {
				// not support
			}
		}
	}

	/**
	 * Engine callbacks go to the GL thread instead of being called from the UI thread.
	 */
	static void postPluginText(int menuid, String text) {
		PluginWrapper.runOnGLThread(new MapViewCallbackTask(menuid, text));
	}

	static void postPlugin(int btn) {
		PluginWrapper.runOnGLThread(new ButtonCallbackTask(btn));
	}
}
