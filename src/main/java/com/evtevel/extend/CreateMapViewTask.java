/*
 * Builds the map view: it adds a full-size RelativeLayout root to gameLayout, creates a
 * TextureMapView and its LocationMapController, applies the pending mapSettings, registers
 * listeners, and places the view from the stored size and margins. All state goes into the shared
 * DYMapViewManager.instance, where later tasks such as UpdateLayoutTask and DestroyMapViewTask
 * find it. If a controller already exists, a run only re-adds a missing root layout. Nothing
 * happens while gameLayout is null.
 */
package com.evtevel.extend;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.maps.TextureMapView;
import com.zallarix.location.map.LocationMapController;

import org.evtevel.lib.Cocos2dxActivity;

final class CreateMapViewTask implements Runnable
{
	/**
	 * Passed to the LocationMapController constructor.
	 */
	final String tag;
	/**
	 * Pixel size of the map view; zero or less means match parent and also makes the matching
	 * margin be ignored.
	 */
	final int width;
	final int height;
	final int leftMargin;
	final int bottomMargin;

	CreateMapViewTask(final String tag, final int width, final int height, final int leftMargin, final int bottomMargin)
	{
		this.tag = tag;
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.bottomMargin = bottomMargin;
	}

	@Override
	public void run()
	{
		if (DYMapViewManager.instance.gameLayout == null)
		{
			return;
		}
		// The root is created once and holds the map view, so SetVisibilityTask and
		// DestroyMapViewTask can act on that single container.
		if (DYMapViewManager.instance.rootLayout == null)
		{
			DYMapViewManager.instance.rootLayout = new RelativeLayout(DYMapViewManager.instance.activity);
			final ViewGroup.LayoutParams layoutParamsRoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			DYMapViewManager.instance.gameLayout.addView(DYMapViewManager.instance.rootLayout, layoutParamsRoot);
		}
		if (DYMapViewManager.instance.mapHelper == null)
		{
			DYMapViewManager.instance.mapView = new TextureMapView(DYMapViewManager.instance.activity);

			// Options from mapSettings go to the controller first; create, given the shared
			// savedState, then builds the map that getMap returns below.
			DYMapViewManager.instance.mapHelper = new LocationMapController(DYMapViewManager.instance.activity, DYMapViewManager.instance.mapView, this.tag);
			DYMapViewManager.instance.mapHelper.setCenterMarkerEnabled(DYMapViewManager.instance.mapSettings.showMyLocationMarker);
			DYMapViewManager.instance.mapHelper.setMyLocationButtonEnabled(DYMapViewManager.instance.mapSettings.showMyLocationButton);
			DYMapViewManager.instance.mapHelper.setCompassEnabled(DYMapViewManager.instance.mapSettings.showCompassControl);
			DYMapViewManager.instance.mapHelper.setScaleControlsEnabled(DYMapViewManager.instance.mapSettings.showScaleControl);
			DYMapViewManager.instance.mapHelper.setZoomControlsEnabled(DYMapViewManager.instance.mapSettings.showZoomControl);
			DYMapViewManager.instance.mapHelper.setLogoPosition(DYMapViewManager.instance.mapSettings.logoPos);
			DYMapViewManager.instance.mapHelper.setZoomPosition(DYMapViewManager.instance.mapSettings.zoomControlPos);

			DYMapViewManager.instance.mapHelper.setZoomGesturesEnabled(DYMapViewManager.instance.mapSettings.zoomGesturesEnabled);
			DYMapViewManager.instance.mapHelper.setScrollGesturesEnabled(DYMapViewManager.instance.mapSettings.scrollGesturesEnabled);
			DYMapViewManager.instance.mapHelper.setRotateGesturesEnabled(DYMapViewManager.instance.mapSettings.rotateGesturesEnabled);
			DYMapViewManager.instance.mapHelper.setTiltGesturesEnabled(DYMapViewManager.instance.mapSettings.tiltGesturesEnabled);

			DYMapViewManager.instance.mapHelper.create(DYMapViewManager.savedState);

			// Through these listeners, map clicks post code 0 and marker taps post code 100 to the
			// engine.
			DYMapViewManager.instance.mapHelper.getMap().setOnMapClickListener(new MapClickListener(this));
			DYMapViewManager.instance.mapHelper.getMap().setOnMapTouchListener(new MapTouchListener(this));
			DYMapViewManager.instance.mapHelper.getMap().setOnMarkerClickListener(new MarkerClickListener(this));

			// A zoom limit of zero or less leaves the map's own bound in place.
			if (DYMapViewManager.instance.mapSettings.minZoomLevel > 0)
			{
				DYMapViewManager.instance.mapHelper.getMap().setMinZoomLevel(DYMapViewManager.instance.mapSettings.minZoomLevel);
			}
			if (DYMapViewManager.instance.mapSettings.maxZoomLevel > 0)
			{
				DYMapViewManager.instance.mapHelper.getMap().setMaxZoomLevel(DYMapViewManager.instance.mapSettings.maxZoomLevel);
			}

			// Runs only after every setting has been read; moving it above the copies would build
			// the map from whatever reset leaves.
			DYMapViewManager.instance.mapSettings.reset();

			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(this.width > 0 ? this.width : ViewGroup.LayoutParams.MATCH_PARENT),
					(this.height > 0 ? this.height : ViewGroup.LayoutParams.MATCH_PARENT));

			if (this.width > 0)
			{
				layoutParams.leftMargin = this.leftMargin;
			}
			// e.g. a screen height of 1920, height 600 and bottomMargin 100 give a top margin of
			// 1220; bottomMargin 1500 would give -180, which is raised to 0.
			if (this.height > 0)
			{
				// the caller gives the distance from the bottom edge; convert it to a top margin
				int topMargin = Cocos2dxActivity.trueScreenHeight - this.height - this.bottomMargin;
				if (topMargin <= 0)
				{
					topMargin = 0;
				}
				layoutParams.topMargin = topMargin;
			}

			// The view gets its params before it is attached, and requestLayout then makes the
			// game layout measure the new children.
			DYMapViewManager.instance.mapView.setLayoutParams(layoutParams);
			DYMapViewManager.instance.rootLayout.addView(DYMapViewManager.instance.mapView);

			DYMapViewManager.instance.gameLayout.requestLayout();
		}
	}
}
