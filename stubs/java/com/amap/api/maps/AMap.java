/*
 * Stand-in for the AMap map SDK (com.amap.api.maps), which is a renderer and a tile server: the
 * map behind a MapView. It draws nothing; it keeps its camera, markers, gesture switches and
 * listeners.
 * Camera changes made in code are reported on the main looper (one change and one finish per
 * change, as the SDK does after the next frame); a finger on the view drags the camera when
 * scroll gestures are on, and a tap hits the topmost marker under it or else the map.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	/** Pixels a finger may move before a tap becomes a drag. */
	private static final float TOUCH_SLOP = 8;
	/** Pixels around a marker's point that count as a tap on it. */
	private static final float MARKER_RADIUS = 24;

	final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();

	/** Where the SDK opens: Beijing, zoom 10. */
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private float minZoom = 3;
	private float maxZoom = 19;

	private LocationSource locationSource = null;
	private boolean myLocationEnabled = false;
	private boolean destroyed = false;

	private OnMarkerClickListener markerClickListener = null;
	private OnCameraChangeListener cameraChangeListener = null;
	private OnMapClickListener mapClickListener = null;
	private OnMapTouchListener mapTouchListener = null;

	private float downX, downY, lastX, lastY;
	private boolean dragging = false;

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	/** The stand-in draws no map: styles are not kept. */
	public void setCustomMapStylePath(String path) {
	}

	public void setMapCustomEnable(boolean enabled) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Switching the my-location layer on or off activates or deactivates the location source. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(new MyLocationListener());
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		apply(update);
		handler.post(new CameraEvents(getCameraPosition(), null));
	}

	/** The stand-in does not animate: the camera is at the end at once, then reported. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		apply(update);
		handler.post(new CameraEvents(getCameraPosition(), callback));
	}

	public void setMinZoomLevel(float level) {
		minZoom = level;
		zoom = Math.max(zoom, minZoom);
	}

	public void setMaxZoomLevel(float level) {
		maxZoom = level;
		zoom = Math.min(zoom, maxZoom);
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	/** Metres on the ground per screen pixel at the camera's latitude and zoom (256-pixel tiles). */
	public float getScalePerPixel() {
		return (float) (156543.03392 * Math.cos(Math.toRadians(target.latitude)) / Math.pow(2, zoom));
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** Every marker: the stand-in's screen holds the whole map. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}

	/** Removes the downloaded map tiles; the stand-in downloads none. */
	public void removecache() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	private void apply(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
		}
	}

	/** Ends the map with its view: nothing more is reported. */
	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	/** A finger on the map view. */
	void touch(MotionEvent event) {
		if (destroyed) {
			return;
		}
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (uiSettings.isScrollGesturesEnabled()
					&& (dragging || Math.hypot(x - downX, y - downY) > TOUCH_SLOP)) {
				dragging = true;
				target = getProjection().at(view.getWidth() / 2.0 - (x - lastX), view.getHeight() / 2.0 - (y - lastY));
				lastX = x;
				lastY = y;
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(getCameraPosition());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (cameraChangeListener != null) {
					cameraChangeListener.onCameraChangeFinish(getCameraPosition());
				}
			} else if (Math.hypot(x - downX, y - downY) <= TOUCH_SLOP) {
				tap(x, y);
			}
			break;
		default:
			break;
		}
	}

	private void tap(float x, float y) {
		Marker hit = null;
		for (Marker marker : markers) {
			Point p = getProjection().toScreenLocation(marker.getPosition());
			if (Math.hypot(p.x - x, p.y - y) <= MARKER_RADIUS
					&& (hit == null || marker.getZIndex() >= hit.getZIndex())) {
				hit = marker;
			}
		}
		if (hit != null) {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().at(x, y));
		}
	}

	/** Reports one camera change made in code: change, finish, then the caller's callback. */
	private final class CameraEvents implements Runnable {
		final CameraPosition position;
		final CancelableCallback callback;

		CameraEvents(CameraPosition position, CancelableCallback callback) {
			this.position = position;
			this.callback = callback;
		}

		@Override
		public void run() {
			if (cameraChangeListener != null) {
				cameraChangeListener.onCameraChange(position);
				cameraChangeListener.onCameraChangeFinish(position);
			}
			if (callback != null) {
				callback.onFinish();
			}
		}
	}

	/** Fed by the location source; the stand-in draws no my-location dot. */
	private static final class MyLocationListener implements LocationSource.OnLocationChangedListener {
		@Override
		public void onLocationChanged(Location location) {
		}
	}
}
