/*
 * Runs a location picker screen: one PoiDataStore is shared by a map/list component and a search
 * component, and the activity switches between a main pane and a search pane. The searchMode flag
 * decides which header and root layout are visible, and onResume reapplies it. When send is
 * pressed, the store's selected index picks either the reverse-geocoded address (index 0) or a
 * list entry. That choice is turned into a JSON string and returned with result code 1000 under
 * the "2/" extra. The "1/" extra is 1 for success, 2 for failure and 0 when the user backs out.
 */
package com.zallarix.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.StreetNumber;
import com.zallarix.location.data.PoiDataStore;
import com.zallarix.location.search.LocationMapView;
import com.zallarix.location.search.LocationSearchView;

import java.util.List;

import org.evtevel.lib.R;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity implements View.OnClickListener {

    /**
     * Inflated in onCreate; every id looked up there must exist in this layout.
     */
    private static final int layoutId = R.layout.activity_location;

    private RelativeLayout mainRoot = null;
    private RelativeLayout searchRoot = null;
    private RelativeLayout titleHead = null;
    private RelativeLayout searchHead = null;
    private Button searchButton = null;
    private Button sendButton = null;
    private Button cancelButton = null;
    private EditText searchInput = null;
    private ImageButton deleteButton = null;

    private LocationMapView poiListView = null;
    private LocationSearchView searchController = null;

    /**
     * Passed to both components in onCreate, so a selection or result set by either one is what
     * confirmSelection later reads.
     */
    private PoiDataStore poiData = null;
    /**
     * Kept across pause and resume; onResume reapplies it so the screen returns to the pane it
     * left.
     */
    private boolean searchMode = false;
    /**
     * Only stored and exposed through getCurrentCity and setCurrentCity; nothing in this class
     * reads it.
     */
    private String currentCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutId);

        // Created before both components because each constructor receives it.
        this.poiData = new PoiDataStore();
        this.poiListView = new LocationMapView(this, this.poiData);
        this.searchController = new LocationSearchView(this, this.poiData);
        // createView must run before getView and getRootView are added to the roots below; the map
        // side also gets the saved bundle written by onSaveInstanceState.
        this.poiListView.createView(this.getLayoutInflater(), savedInstanceState);
        this.searchController.createView(this.getLayoutInflater());

        this.mainRoot = (RelativeLayout) this.findViewById(R.id.rl_main_root);
        this.searchRoot = (RelativeLayout) this.findViewById(R.id.rl_search_root);
        this.titleHead = (RelativeLayout) this.findViewById(R.id.rl_title_head);
        this.searchHead = (RelativeLayout) this.findViewById(R.id.rl_search_head);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.searchButton = (Button) this.findViewById(R.id.btn_search);
        this.sendButton = (Button) this.findViewById(R.id.btn_send);
        this.searchInput = (EditText) this.findViewById(R.id.et_search);
        this.deleteButton = (ImageButton) this.findViewById(R.id.ib_delete);

        this.cancelButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        // The watcher and filters come from the search component, so typed text goes straight to
        // it.
        this.searchInput.addTextChangedListener(this.searchController.createTextWatcher());
        this.searchInput.setFilters(this.searchController.createInputFilters());
        this.mainRoot.addView(this.poiListView.getView());
        this.searchRoot.addView(this.searchController.getRootView());
    }

    /**
     * Every switch clears the input, and onResume calls this too. Entering search mode shows the
     * keyboard and resets the search component. Leaving it hides the keyboard before the views
     * change, then asks the list view to select its first item.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        this.searchInput.setText("");

        if (this.searchMode) {
            this.titleHead.setVisibility(View.GONE);
            this.mainRoot.setVisibility(View.GONE);
            this.searchHead.setVisibility(View.VISIBLE);
            this.searchRoot.setVisibility(View.VISIBLE);
            this.setKeyboardVisible(true);
            this.searchController.reset();
        } else {
            this.setKeyboardVisible(false);
            this.titleHead.setVisibility(View.VISIBLE);
            this.searchHead.setVisibility(View.GONE);
            this.mainRoot.setVisibility(View.VISIBLE);
            this.searchRoot.setVisibility(View.GONE);
            this.poiListView.selectFirstItem();
        }
    }

    public void setDeleteVisible(boolean visible) {
        Log.i("duo_yi_location", "locationActivity, setDeleteVisible: " + visible);
        this.deleteButton.setVisibility(visible ? View.VISIBLE
                : View.GONE);
    }

    public void setSendEnabled(boolean enabled) {
        this.sendButton.setEnabled(enabled);
    }

    /**
     * The field is focused before showSoftInput so the keyboard attaches to it. Hiding uses the
     * field's window token, so searchInput must still be attached.
     */
    public void setKeyboardVisible(boolean visible) {
        if (visible) {
            this.searchInput.requestFocus();
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(this.searchInput, InputMethodManager.SHOW_FORCED);
        } else {
            this.searchInput.clearFocus();
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Delete keeps search mode and only clears the text, then reopens the keyboard for new
        // input.
        if (v == this.deleteButton) {
            this.searchInput.setText("");
            this.setKeyboardVisible(true);
        } else if (v == this.cancelButton) {
            this.goBack();
        } else if (v == this.searchButton) {
            this.setSearchMode(true);
        } else if (v == this.sendButton) {
            this.confirmSelection();
        }
    }

    /**
     * On failure the result is set with status 2 and a message, but the activity is not finished.
     * The user can pick another entry, and a later success or back press overwrites that result.
     */
    private void confirmSelection() {
        String data = null;
        Intent intent = null;
        final int index = this.poiData.getSelectedIndex();

        // index 0 is the reverse-geocoded current position, later indices map to the list
        if (0 == index) {
            final RegeocodeAddress address = this.poiListView.getRegeocodeAddress();

            if (null != address) {
                data = this.toJsonFromAddress(address);
            }
        } else {
            // Shifts past the current-position entry; for example, selected index 3 reads search
            // result 2. An out-of-range index makes the store return null, which leads to the
            // failure branch.
            final PoiItem poi = this.poiData.getSearchResult(index - 1);

            if (null != poi) {
                data = this.toJsonFromPoi(poi);
            }
        }

        // Covers both null and the "" that the converters return when the address, location or
        // JSON building fails.
        if (!TextUtils.isEmpty(data)) {
            intent = new Intent();
            intent.putExtra("1/", 1);
            intent.putExtra("2/", data);
            LocationActivity.this.setResult(1000, intent);
            LocationActivity.this.finish();
        } else {
            intent = new Intent();
            intent.putExtra("1/", 2);
            intent.putExtra("2/", "选择失败,无法获取该位置数据");
            LocationActivity.this.setResult(1000, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground; onResume shows it
        // again if search mode is still on.
        this.setKeyboardVisible(false);
        this.poiListView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.poiListView.onResume();
        // Reapplying the mode also clears the search text, and outside search mode it calls
        // selectFirstItem again on each resume.
        this.setSearchMode(this.searchMode);
    }

    private void goBack() {
        // In search mode, back only returns to the main pane. Otherwise it finishes with status 0
        // and no data extra.
        if (this.searchMode) {
            this.setSearchMode(false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("1/", 0);
            LocationActivity.this.setResult(1000, intent);
            LocationActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the default key handling never finishes
        // the activity around goBack.
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.goBack();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mainRoot = null;
        this.searchRoot = null;
        this.titleHead = null;
        this.searchHead = null;
        this.searchButton = null;
        this.sendButton = null;
        this.cancelButton = null;
        this.searchInput = null;
        this.deleteButton = null;

        // The null checks let this step be skipped if a component is already gone; each component
        // is given its own teardown call before its reference is dropped.
        if (null != this.poiListView) {
            this.poiListView.onDestroy();
            this.poiListView = null;
        }

        if (null != this.searchController) {
            this.searchController.release();
            this.searchController = null;
        }

        this.poiData = null;
        this.searchMode = false;
        this.currentCity = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map side writes its state into the same bundle that onCreate later passes to
        // createView.
        this.poiListView.saveState(outState);
    }

    public String getCurrentCity() {
        return this.currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * A null poi gives "". An empty province gives coordinates only, with every text field empty.
     * Otherwise the fixed country name is filled in, the ad name is used as district, the snippet
     * as street and the POI's text as placeName.
     */
    private String toJsonFromPoi(PoiItem poi) {
        String result = null;

        if (null == poi) {
            result = "";
        } else {
            final LatLonPoint location = poi.getLatLonPoint();
            final String province = poi.getProvinceName();
            result = TextUtils.isEmpty(province) ? this.toJsonFromCoords(
                    location.getLatitude(), location.getLongitude(), "",
                    "", "", "", "", "") : this.toJsonFromCoords(location.getLatitude(),
                    location.getLongitude(), "中国", province,
                    poi.getCityName(), poi.getAdName(), poi.getSnippet(),
                    poi.toString());
        }

        return result;
    }

    /**
     * Coordinates come from poiData.getLocation(), not from the address, so a missing location
     * gives "" even when an address exists. Street joins street and number with no separator, e.g.
     * "Main St" and "12" become "Main St12". placeName is the first listed POI's text plus a fixed
     * suffix, and stays empty when there is none.
     */
    private String toJsonFromAddress(RegeocodeAddress address) {
        String result = null;

        if (null == address) {
            result = "";
        } else {
            final LatLonPoint location = this.poiData.getLocation();

            if (null == location) {
                result = "";
            } else {
                final String province = address.getProvince();

                if (TextUtils.isEmpty(province)) {
                    result = this.toJsonFromCoords(location.getLatitude(), location.getLongitude(), "", "", "", "", "", "");
                } else {
                    String placeName = "";
                    String street = "";
                    final StreetNumber number = address.getStreetNumber();

                    if (null != number) {
                        street = number.getStreet() + number.getNumber();
                    }

                    final List<PoiItem> pois = address.getPois();

                    if (null != pois && pois.size() > 0) {
                        final PoiItem poi = pois.get(0);

                        if (null != poi) {
                            placeName = poi.toString() + "附近";
                        }
                    }

                    result = this.toJsonFromCoords(location.getLatitude(), location.getLongitude(), "中国", province, address.getCity(), address.getDistrict(), street, placeName);
                }
            }
        }

        return result;
    }

    /**
     * JSONObject.put throws JSONException for NaN or infinite doubles. That case, or any other put
     * failure, returns "", which confirmSelection treats as a failed selection.
     */
    private String toJsonFromCoords(double latitude, double longitude, String country, String province, String city, String district, String street, String placeName) {
        String result = null;

        try {
            final JSONObject json = new JSONObject();
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            json.put("placeName", placeName);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

}
