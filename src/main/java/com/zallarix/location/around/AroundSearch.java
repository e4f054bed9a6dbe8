/*
 * Runs a paged, asynchronous search for places of a fixed category set within a radius of a point
 * and reports each page to a PoiCallback. search() resets paging to page 0 and starts the request;
 * AroundSearchListener stores the reply in result and advances pageIndex; loadMore() then asks for
 * page pageIndex while the stored result reports more pages. Until a search() reply has been
 * stored, loadMore() only reports failure code -3.
 */
package com.zallarix.location.around;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zallarix.location.callback.PoiCallback;
import com.zallarix.location.poi.PoiCategories;

public class AroundSearch {

    private Context context = null;
    private LatLonPoint center = null;
    private int radius = 0;
    private int pageSize = 0;

    PoiCallback callback = null;

    /**
     * Next page to request: search() sets it to 0, and the listener increments it after each page
     * it accepts.
     */
    int pageIndex = 0;

    private PoiSearch poiSearch = null;
    private PoiSearch.Query query = null;
    PoiResult result = null;

    public AroundSearch(Context context, PoiCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void search(LatLonPoint center, int radius, int pageSize){

        if (context != null && callback != null){

            this.center = center;
            this.radius = radius;
            this.pageSize = pageSize;

            if (query == null){
                query = PoiCategories.createQuery("");
            }
            pageIndex = 0;
            query.setPageSize(this.pageSize);
            query.setPageNum(pageIndex);

            // The search object and its listener are created only on the first call and reused;
            // every call bounds it to its own centre and radius.
            if (poiSearch == null){
                poiSearch = new PoiSearch(context, query);
                poiSearch.setOnPoiSearchListener(new AroundSearchListener(this));
            }
            poiSearch.setBound(new PoiSearch.SearchBound(this.center, this.radius, true));
            poiSearch.searchPOIAsyn();

        }else{
            Log.e("duo_yi_location", "AroundSearch, search fail, SearchCallBack is null");
        }
    }

    public void loadMore(){

        if (query != null && poiSearch != null && result != null){

            // Example: with a page count of 3, pages 0, 1 and 2 are delivered, pageIndex reaches
            // 3, and the next call reports failure code -1.
            if (result.getPageCount() > pageIndex){
                query.setPageNum(pageIndex);
                poiSearch.searchPOIAsyn();
            }else{
                callback.onFailure(-1, "无更多数据");
            }

        }else{
            callback.onFailure(-3, "搜索失败");
        }
    }
}
