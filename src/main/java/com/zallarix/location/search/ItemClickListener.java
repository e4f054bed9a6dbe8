/*
 * Handles taps on the place list: position 0 is the header, and positions 1 to the result count
 * map to the result at position minus 1. A valid tap selects that place, hides the address line,
 * enables sending and moves the camera there without starting a new search.
 */
package com.zallarix.location.search;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final LocationMapView owner;

    ItemClickListener(LocationMapView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {

        if (position < 1 || position > owner.model.getSearchResultCount()) {
            return;
        }

        owner.model.setSelectedIndex(position);

        owner.detailLayout.setVisibility(View.GONE);
        owner.activity.setSendEnabled(true);
        owner.adapter.notifyDataSetChanged();

        owner.moveCameraTo(owner.model.getSearchResult(position - 1).getLatLonPoint());
    }

}
