package com.zallarix.location.search;

import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/**
 * Puts POI results for the map centre into the model and refreshes the list.
 */
class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

    final LocationMapView owner;

    PoiSearchListener(LocationMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // The screen may have been destroyed while the search was pending.
        if (owner.model == null) {
            return;
        }
        // Only code 1000 with a non-empty list stores results. Every other case falls through and
        // clears them.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {
                List<PoiItem> pois = result.getPois();
                if (pois != null && pois.size() > 0) {
                    Log.i("duo_yi_location", "locationMainView, update result: "
                            + owner.model.getLocation().getLatitude() + " , " + owner.model.getLocation().getLongitude());
                    owner.model.setSearchResults(pois);
                    owner.updateList();
                    return;
                }
            }
        }
        // Failures and empty results both end here, so the list and header still refresh.
        owner.model.clearSearchResults();
        owner.updateList();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        // 暂时不做处理
    }
}
