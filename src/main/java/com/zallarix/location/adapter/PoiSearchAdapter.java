/*
 * Feeds the search pane's list from the store's nearbyPois, not from searchResults. Each row shows
 * a POI's text and a joined detail line, with no selection marker. Rows are reused through a
 * holder kept as the view tag, and release drops the references.
 */
package com.zallarix.location.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zallarix.location.activity.LocationActivity;
import com.zallarix.location.data.PoiDataStore;

import org.evtevel.lib.R;

public class PoiSearchAdapter extends BaseAdapter {

    private LocationActivity activity = null;
    private PoiDataStore data = null;

    public PoiSearchAdapter(LocationActivity activity, PoiDataStore data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // 0 until addNearby has created the nearby list.
        return this.data.getNearbyCount();
    }

    @Override
    public Object getItem(int position) {
        return this.data.getNearby(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;

        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(
                R.layout.list_item_search, null);
            holder = new SearchItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }

        // The store returns null for out-of-range positions, and bind dereferences the item, so
        // this relies on position staying below getCount.
        holder.bind(this.data.getNearby(position));

        return convertView;
    }

    public void release() {
        this.activity = null;
        this.data = null;
    }

    private class SearchItemHolder {

        private TextView addressText = null;
        private TextView detailText = null;

        SearchItemHolder(View parent) {
            this.detailText = (TextView) parent.findViewById(R.id.txt_add_des);
            this.addressText = (TextView) parent.findViewById(R.id.txt_address);
        }

        /**
         * Uses the same separator-free detail format as the main list's rows.
         */
        public void bind(PoiItem data) {
            this.addressText.setText(data.toString());
            this.detailText.setText(data.getProvinceName() + data.getCityName()
                    + data.getAdName() + data.getSnippet());
        }

    }

}
