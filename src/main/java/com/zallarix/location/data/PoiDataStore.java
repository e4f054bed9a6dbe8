/*
 * Holds the picker's shared state: a coordinate, the selected index (0 for the current position, n
 * for search result n-1), a page counter and two POI lists. Pages of nearby results build up in
 * nearbyPois through addNearby, and commitNearby copies them into searchResults. searchResults is
 * what the main list and confirmSelection read. The index getters return null instead of throwing
 * when the list is missing or the index is out of range.
 */
package com.zallarix.location.data;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.LinkedList;
import java.util.List;

public class PoiDataStore {

    /**
     * Used as the coordinate when the current-position entry is turned into JSON.
     */
    private LatLonPoint location = null;
    /**
     * Not range-checked when set; out-of-range values only show up as null from getSearchResult.
     */
    private int selectedIndex = 0;
    private int pageIndex = 0;

    List<PoiItem> searchResults = null;
    List<PoiItem> nearbyPois = null;

    public int getSearchResultCount() {
        return (null == this.searchResults) ? 0 : this.searchResults.size();
    }

    public PoiItem getSearchResult(int index) {
        PoiItem result;

        if (null == this.searchResults || index < 0
                || index >= this.searchResults.size()) {
            result = null;
        } else {
            result = this.searchResults.get(index);
        }

        return result;
    }

    /**
     * Stores the given list itself, so later clearSearchResults or commitNearby calls clear that
     * same list in place.
     */
    public void setSearchResults(List<PoiItem> results) {
        this.searchResults = results;
    }

    public void clearSearchResults() {
        // Selection falls back to 0, the current-position entry, which stays valid with an empty
        // list.
        this.selectedIndex = 0;

        if (null != this.searchResults) {
            this.searchResults.clear();
        }
    }

    public int getNearbyCount() {
        return (null == this.nearbyPois) ? 0 : this.nearbyPois.size();
    }

    public PoiItem getNearby(int index) {
        PoiItem result;

        if (index < 0 || null == this.nearbyPois
                || index >= this.nearbyPois.size()) {
            result = null;
        } else {
            result = this.nearbyPois.get(index);
        }

        return result;
    }

    /**
     * Creates the list on first use; pois must be non-null because addAll dereferences it.
     */
    public void addNearby(List<PoiItem> pois) {
        if (null == this.nearbyPois) {
            this.nearbyPois = new LinkedList<PoiItem>();
        }

        this.nearbyPois.addAll(pois);
    }

    public void clearNearby() {
        // Restarting nearby results also restarts paging from 0.
        this.pageIndex = 0;

        if (null != this.nearbyPois) {
            this.nearbyPois.clear();
        }
    }

    /**
     * Replaces the contents of the result list rather than the list object, once it exists; the
     * POI items are shared between both lists, not copied.
     */
    public void commitNearby() {
        if (null != this.searchResults) {
            this.searchResults.clear();
        } else {
            this.searchResults = new LinkedList<PoiItem>();
        }

        if (null != this.nearbyPois) {
            this.searchResults.addAll(this.nearbyPois);
        }
    }

    public LatLonPoint getLocation() {
        return this.location;
    }

    public void setLocation(LatLonPoint location) {
        this.location = location;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Pre-increments, so the first call after clearNearby returns 1.
     */
    public int nextPage() {
        return ++this.pageIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

}
