/*
 * Feeds the main list from the store's searchResults. Each row shows a POI's text, a detail line,
 * and a check icon when the row matches the store's selected index. Rows are reused through a
 * holder kept as the view's tag. release drops both references, so the adapter must not be queried
 * after it.
 */
package com.zallarix.location.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zallarix.location.activity.LocationActivity;
import com.zallarix.location.data.PoiDataStore;

import org.evtevel.lib.R;

public class LocationAdapter extends BaseAdapter {

    private LocationActivity activity = null;
    private PoiDataStore data = null;

    public LocationAdapter(LocationActivity activity, PoiDataStore data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // 0 while the store has no result list, so an empty list shows no rows.
        return this.data.getSearchResultCount();
    }

    @Override
    public Object getItem(int position) {
        return this.data.getSearchResult(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationItemHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the row's layout params are assigned when the list
            // attaches it.
            convertView = this.activity.getLayoutInflater().inflate(
                    R.layout.list_item_location, null);
            holder = new LocationItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocationItemHolder) convertView.getTag();
        }

        // Position must stay below getCount, because the store returns null out of range and bind
        // dereferences the item.
        holder.bind(this.data.getSearchResult(position));
        // selected index 0 is the current position, so list rows are shifted by one
        holder.setSelected(this.data.getSelectedIndex() == (position + 1));

        return convertView;
    }

    public void release() {
        this.activity = null;
        this.data = null;
    }

    /**
     * Caches the row's three child views so findViewById runs only once per inflated row.
     */
    private class LocationItemHolder {

        private ImageView checkIcon = null;
        private TextView addressText = null;
        private TextView detailText = null;

        LocationItemHolder(View parent) {
            this.checkIcon = (ImageView) parent.findViewById(R.id.iv_selected);
            this.addressText = (TextView) parent.findViewById(R.id.txt_address);
            this.detailText = (TextView) parent.findViewById(R.id.txt_add_des);
        }

        void setSelected(boolean selected) {
            this.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        /**
         * The detail line joins province, city, ad name and snippet with no separators; a null
         * part appears as the text "null" under Java string concatenation.
         */
        public void bind(PoiItem data) {
            this.addressText.setText(data.toString());
            this.detailText.setText(data.getProvinceName()
                    + data.getCityName() + data.getAdName()
                    + data.getSnippet());
        }

    }

}
