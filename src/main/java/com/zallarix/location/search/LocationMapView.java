/*
 * Drives a place-picking screen: a map with a current-location marker and a centre pin above a
 * list of nearby places headed by an address line. createView builds the views and the map;
 * enabling my-location makes the map call activate, which starts one location client, and the
 * first good fix stores the point, moves the camera and stops the client. When a camera move not
 * started by moveCameraTo ends, CameraChangeListener stores the centre and calls searchPois, whose
 * replies reach PoiSearchListener and GeocodeListener. Those listener classes read and write the
 * package-private fields directly, and onDestroy nulls them.
 */
package com.zallarix.location.search;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.zallarix.location.adapter.LocationAdapter;
import com.zallarix.location.activity.LocationActivity;
import com.zallarix.location.data.PoiDataStore;
import com.zallarix.location.poi.PoiCategories;

import org.evtevel.lib.R;

public class LocationMapView implements
        AMapLocationListener,
        AMap.CancelableCallback,
        AMap.OnMarkerClickListener,
        LocationSource {

    /**
     * These fields are shared with the listener classes; onDestroy sets them to null, and pending
     * replies detect this through model.
     */
    LocationActivity activity = null;
    PoiDataStore model = null;

    private final static int layoutId = R.layout.act_location_main;
    private View rootView = null;
    private View headerView = null;

    RelativeLayout detailLayout = null;
    TextView detailText = null;

    private ListView listView = null;

    AMap aMap = null;
    private MapView mapView = null;

    private PoiSearch poiSearch = null;
    private PoiSearch.Query poiQuery = null;

    private GeocodeSearch geocodeSearch = null;
    LocationAdapter adapter = null;

    // 当前位置或大头针位置的详细信息
    RegeocodeAddress regeocodeAddress = null;

    /**
     * Makes the info window show only on the first fix of this instance; onDestroy resets it.
     */
    private boolean firstLocation = true;

    private Marker pinMarker = null;
    Marker myLocationMarker = null;

    /**
     * Set just before a programmatic move; CameraChangeListener clears it when that move ends and
     * starts no search for it.
     */
    boolean cameraMovingByCode = false;
    /**
     * False until the first good fix, so camera moves that end before it start no search.
     */
    boolean locationReady = false;

    // 启用地图手势（第一次开启地图后将地图移动至当前位置时，不启用手势）
    boolean gesturesEnabled = false;

    public LocationMapView(LocationActivity locationActivity, PoiDataStore model) {
        activity = locationActivity;
        this.model = model;
        adapter = new LocationAdapter(activity, this.model);
    }


    @SuppressLint("InflateParams")
    public void createView(LayoutInflater inflater, Bundle savedInstanceState) {

        // The header comes from its own layout and sits at list position 0, so list positions are
        // one past result indexes.
        rootView = View.inflate(activity, layoutId, null);
        headerView = inflater.inflate(R.layout.location_header_select, null);
        listView = (ListView) rootView.findViewById(R.id.lv_location_selection);
        detailLayout = (RelativeLayout) headerView.findViewById(R.id.rl_location_detail);
        detailText = (TextView) headerView.findViewById(R.id.tv_location_detail);
        mapView = (MapView) rootView.findViewById(R.id.map_view);

        // The header is added before setAdapter because older ListView versions reject headers
        // added afterwards.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // The MapView gets its onCreate before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);

        setupListClick();
        initMap();
    }

    private void initMap() {

        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    private void setupMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // With this class as location source, enabling my-location below makes the map call
        // activate.
        aMap.setLocationSource(this);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);

        CameraUpdate zoomToUpdate = CameraUpdateFactory.zoomTo(14);
        // Gestures start off; CameraChangeListener turns them on once the camera settles after the
        // first fix.
        aMap.getUiSettings().setAllGesturesEnabled(gesturesEnabled);
        aMap.animateCamera(zoomToUpdate, 1000, this);
        aMap.moveCamera(zoomToUpdate);

        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    private void setupListClick() {

        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

    /**
     * Refreshes the list, then moves the camera to the selected place; the selected index is a
     * list position, so the result index is one less.
     */
    public void selectFirstItem() {
        updateList();
        PoiItem item = model.getSearchResult(model.getSelectedIndex() - 1);
        if (item != null) {
            moveCameraTo(item.getLatLonPoint());
        }
    }

    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // The client is built once per activation; deactivate nulls it, so a later activate builds
        // a new one.
        if (locationClient == null) {

            locationClient = new AMapLocationClient(activity);
            clientOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
            Log.d("duo_yi_location", " MapActivity(activate):  startLocation");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation result) {

        // A null locationListener means deactivate already ran, so late fixes are ignored.
        if (locationListener != null && result != null) {
            // 0为定位成功
            if (result.getErrorCode() != 0) {
                Log.e("AmapErr", "定位失败," + result.getErrorCode() + ": " + result.getErrorInfo());
            } else {

                // 同步切换城市。
                activity.setCurrentCity(result.getCity());
                Log.i("duo_yi_location", "LocationMainVIew, city: " + result.getCity());
                model.setLocation(new LatLonPoint(result.getLatitude(), result.getLongitude()));
                // Passing the fix on lets the map place its my-location indicator with the style
                // set in setupMap.
                locationListener.onLocationChanged(result);

                activity.setSendEnabled(false);

                detailLayout.setVisibility(View.VISIBLE);
                detailText.setText("定位中,请稍等...");

                model.clearSearchResults();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // This is set before updateMyLocationMarker, so the camera move made there ends
                // with locationReady true and CameraChangeListener starts the first search.
                locationReady = true;
                updateMyLocationMarker();

                // Only one good fix is used; the client is stopped and destroyed right after it.
                deactivate();
            }
        }
    }

    /**
     * Starts two asynchronous requests around the model's location. The first is a place search of
     * 20 results on page 0 within 500 metres. The second, made only while no list result is
     * selected, is a reverse geocode within 200 metres for the address line. Each call makes a new
     * PoiSearch and GeocodeSearch with fresh listeners, while the query is built once and reused.
     */
    final void searchPois() {
        if (poiQuery == null) {
            poiQuery = PoiCategories.createQuery("");
        }
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);

        poiSearch = new PoiSearch(activity, poiQuery);
        poiSearch.setOnPoiSearchListener(new PoiSearchListener(this));

        Log.i("duo_yi_location", "locationMainView, search() latlonPoint: "
                + model.getLocation().getLatitude() + " , "
                + model.getLocation().getLongitude());

        poiSearch.setBound(new PoiSearch.SearchBound(model.getLocation(), 500, true));
        poiSearch.searchPOIAsyn();

        if (model.getSelectedIndex() == 0) {

            geocodeSearch = new GeocodeSearch(activity);

            geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener(this));

            RegeocodeQuery query = new RegeocodeQuery(model.getLocation(), 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);

        } else {
            // With a place selected, the address line stays hidden and no reverse geocode runs.
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 当结果变化时执行该操作
     */
    @SuppressLint("NewApi")
    final void updateList() {

        adapter.notifyDataSetChanged();
        int selectedIndex = model.getSelectedIndex();

        // The address line shows only when no place is selected.
        detailLayout.setVisibility(selectedIndex > 0 ? View.GONE : View.VISIBLE);

        Log.i("duo_yi_location", "locationMainView, searchLocationResult, select:" + selectedIndex + " , " + model.getSearchResultCount());

        // Positions 0 and 1 both scroll to the top, so the header stays visible; for example,
        // selection 1 scrolls to 0, while selection 5 puts row 5 at the top.
        if (selectedIndex < 2) {
            selectedIndex = 0;
        }

        listView.smoothScrollToPositionFromTop(selectedIndex, 0);
    }

    /**
     * The flag is set before the move, so CameraChangeListener treats the resulting camera change
     * as code-driven and skips the search.
     */
    void moveCameraTo(LatLonPoint latLonPoint) {

        cameraMovingByCode = true;
        aMap.moveCamera(
                CameraUpdateFactory.changeLatLng(
                        new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude())));

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker clicks to the map's default handling.
        return false;
    }

    /**
     * 更新用户定位-建议在onLocationChanged方法中调用
     */
    private void updateMyLocationMarker() {

        LatLng location = new LatLng(model.getLocation().getLatitude(), model.getLocation().getLongitude());
        // The marker is created once and moved afterwards; z-index 1 keeps it under the pin, which
        // uses 2.
        if (myLocationMarker == null) {
            myLocationMarker = aMap.addMarker(
                    new MarkerOptions().position(location)
                            .title("当前位置")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_marker)).draggable(true));
        } else {
            myLocationMarker.setPosition(location);
        }
        myLocationMarker.setZIndex(1);

        // This move is not flagged, so when it ends CameraChangeListener treats it like a user
        // move.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(location));
        if (firstLocation) {
            firstLocation = false;
            myLocationMarker.showInfoWindow();
            // 3秒后自动隐藏marker的infoWindow
            rootView.postDelayed(new HideInfoWindowTask(this), 3000);
        }
    }

    /**
     * Called on every camera change; the pin is created once and then only moved to follow the
     * centre.
     */
    void updatePinMarker(LatLng latLng) {
        if (pinMarker == null) {
            pinMarker = aMap.addMarker(
                    new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_marker)));
        } else {
            pinMarker.setPosition(latLng);
        }
        pinMarker.setZIndex(2);
    }


    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
        deactivate();
    }

    @Override
    public void deactivate() {
        // Can run more than once: the client is stopped and destroyed only if present, and
        // clearing the listener makes onLocationChanged ignore late fixes.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    public void saveState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Releases the map, nulls every reference and resets the flags to their starting values;
     * search replies still in flight then see a null model and return.
     */
    public void onDestroy() {

        mapView.onDestroy();

        activity = null;
        model = null;

        rootView = null;
        headerView = null;

        detailLayout = null;
        detailText = null;

        listView = null;

        aMap = null;
        mapView = null;

        locationListener = null;
        locationClient = null;
        clientOption = null;

        poiSearch = null;
        poiQuery = null;

        geocodeSearch = null;

        regeocodeAddress = null;

        firstLocation = true;
        pinMarker = null;
        myLocationMarker = null;

        cameraMovingByCode = false;
        locationReady = false;
        gesturesEnabled = false;

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    public View getView() {
        return rootView;
    }
}
