/*
 * Turns each asynchronous place-search reply for an AroundSearch into one callback. A code-1000
 * reply is accepted only when its query's page number equals the owner's pageIndex; it is then
 * stored on the owner and passed to onSuccess. Every other case, including a null result or a page
 * mismatch, ends in onFailure with the received code and a message picked by that code.
 */
package com.zallarix.location.around;

import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

class AroundSearchListener implements PoiSearch.OnPoiSearchListener{

    final AroundSearch owner;
    AroundSearchListener(AroundSearch owner){
        this.owner = owner;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        Log.i("duo_yi_location", "AroundSearch, search fail");

        String errMes;

        if (rCode == 1000){

            Log.i("duo_yi_location", "AroundSearch, search success");

            if (result != null && result.getQuery() != null){

                owner.result = result;
                int resultNum = result.getQuery().getPageNum();
                if (resultNum == owner.pageIndex){
                    // The post-increment reports the page just delivered, then points pageIndex at
                    // the next one.
                    owner.callback.onSuccess(owner.pageIndex++, result.getPois());
                    return;
                }

                errMes = "搜索失败";

            }else{
                errMes = "无搜索数据";
            }

        }else{

            if (rCode == 27){
                errMes = "搜索失败,请检查网络连接";
            }else {
                errMes = "未知错误,请稍后重试!"
                        + "错误码为:" + rCode;
            }
        }

        owner.callback.onFailure(rCode, errMes);
    }
}
