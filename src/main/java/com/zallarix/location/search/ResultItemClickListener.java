package com.zallarix.location.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ResultItemClickListener implements OnItemClickListener {

	final LocationSearchView owner;
	
	ResultItemClickListener(LocationSearchView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The model's selected index is one more than the list position. Keep this offset if
		// either side changes.
		owner.model.setSelectedIndex(position+1);
		owner.model.commitNearby();
		owner.activity.setSearchMode(false);
		
	}

}
