/*
 * Turns AroundSearch results into a JSON array of rows and hands it to the engine through
 * nativeGetAroundSearchCallback, with a success flag and a status text. onSuccess and onFailure
 * each end in exactly one engine callback. On failure, and on a null result list, the array is
 * empty.
 */
package com.evtevel.extend;

import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;

class PoiSearchCallback implements com.zallarix.location.callback.PoiCallback
{
    final AroundSearchTask owner;

    PoiSearchCallback(AroundSearchTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int pageNum, List<PoiItem> items) {
        Log.d("LocationManager", "onSearchedSuccessCallBack-->pageNum:" + pageNum);
        Cocos2dxHelper.nativeLogToEngine("onSearchedSuccessCallBack-->pageNum:" + pageNum);
        JSONArray rows = new JSONArray();
        // A null list is reported as failure with the empty array "[]".
        if (items == null) {
            String status = "onSucceed,but result is null!";
            Cocos2dxHelper.nativeGetAroundSearchCallback(false, rows.toString(), status);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PoiItem localPoiItem = items.get(i);
            // Null items are skipped without a log.
            if (localPoiItem == null) continue;
            try {
                // Each row holds seven values in this order: title, province, city, area name,
                // combined description, longitude, then latitude; longitude comes before latitude.
                JSONArray row = new JSONArray();
                LatLonPoint localLatLonPoint = localPoiItem.getLatLonPoint();
                String title = localPoiItem.toString();
                String province = localPoiItem.getProvinceName();
                String city = localPoiItem.getCityName();
                String adName = localPoiItem.getAdName();
                String snippet = localPoiItem.getSnippet();
                // Java string concatenation writes any null part as "null" inside desc, after a
                // fixed prefix.
                String desc = "中国" + province + city + adName + snippet + title;
                row.put(title);
                row.put(province);
                row.put(city);
                row.put(adName);
                row.put(desc);
                row.put(localLatLonPoint.getLongitude());
                row.put(localLatLonPoint.getLatitude());
                rows.put(row);
            }
            catch (Exception localException) {
                String errMsg = "Exception->getAroundSearch:" + localException.getMessage();
                Cocos2dxHelper.nativeLogToEngine(errMsg);
            }
        }
        // Reported as success even when every item was skipped; the array is then empty.
        Cocos2dxHelper.nativeGetAroundSearchCallback(true, rows.toString(), "succeed!");
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Cocos2dxHelper.nativeLogToEngine("onSearchedFailCallBack!code:" + errCode + ";msg:" + errMsg);

        Cocos2dxHelper.nativeGetAroundSearchCallback(false, new JSONArray().toString(), "Error-->code:" + errCode + ";msg:" + errMsg);
    }
}
