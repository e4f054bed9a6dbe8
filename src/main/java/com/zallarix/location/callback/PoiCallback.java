/*
 * Receives one page of nearby places with its page index, or a failure code and message.
 */
package com.zallarix.location.callback;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface PoiCallback {
    void onSuccess(int currentIndex, List<PoiItem> poiItemList);

    void onFailure(int reason, String errMessage);
}
