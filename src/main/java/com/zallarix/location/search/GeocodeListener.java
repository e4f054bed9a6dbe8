/*
 * Turns reverse-geocode replies into the address line shown in the list header of LocationMapView.
 * A reply is used only while the selected index is 0, meaning no list result is picked; otherwise
 * it is dropped. A non-null address is stored, enables sending and shows either a built address
 * or, without a province, a fixed label; every other path shows a not-found text and disables
 * sending.
 */
package com.zallarix.location.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;

import java.util.List;

class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {

    final LocationMapView owner;

    GeocodeListener(LocationMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // The screen may have been destroyed while the request was pending.
        if (owner.model == null) {
            return;
        }
        int sel = owner.model.getSelectedIndex();
        // List positions start at 1 under the header, so index 0 never stands for a picked result.
        if (sel == 0) {

            owner.detailLayout.setVisibility(View.VISIBLE);

            if (rCode == 1000) {
                if (result != null) {

                    owner.regeocodeAddress = result.getRegeocodeAddress();
                    if (owner.regeocodeAddress != null) {

                        owner.activity.setSendEnabled(true);

                        if (!TextUtils.isEmpty(owner.regeocodeAddress.getProvince())) {
                            String current = owner.regeocodeAddress.getDistrict();
                            StreetNumber streetNumber = owner.regeocodeAddress.getStreetNumber();
                            if (streetNumber != null) {
                                // The parts are joined without separators: district, street and
                                // number, then the first nearby place's string form with a
                                // 'nearby' suffix.
                                current += streetNumber.getStreet();
                                current += streetNumber.getNumber();
                            }
                            List<PoiItem> pois = owner.regeocodeAddress.getPois();
                            if (pois != null && pois.size() > 0) {
                                PoiItem item = pois.get(0);
                                if (item != null) {
                                    current += item.toString() + "附近";
                                }
                            }
                            owner.detailText.setText(current);
                            // Returning here skips the setSendEnabled(false) at the end, so
                            // sending stays enabled.
                            return;
                        } else {
                            owner.detailText.setText("位置");
                            return;
                        }

                    } else {
                        owner.detailText.setText("未搜索到相关数据");
                    }
                } else {

                    owner.detailText.setText("未搜索到相关数据");
                }
            } else {
                owner.detailText.setText("未搜索到相关数据");
                // Codes 27 and 32 get their own toasts; any other code is shown in the toast
                // message.
                if (rCode == 27) {
                    Toast.makeText(owner.activity, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                } else if (rCode == 32) {
                    Toast.makeText(owner.activity, "验证无效!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(owner.activity, "未知错误,请稍后重试!" + "错误码为:" + rCode, Toast.LENGTH_SHORT).show();
                }
            }
            owner.activity.setSendEnabled(false);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // 转换地址为坐标位置时的回调，暂时不做处理
    }

}
