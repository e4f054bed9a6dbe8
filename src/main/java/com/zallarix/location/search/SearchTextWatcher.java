/*
 * Restarts the search on every edit: stores the text as the keyword, shows the delete button only
 * for non-empty text, clears old results and panels, then queries unless the text is empty.
 */
package com.zallarix.location.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final LocationSearchView owner;
	
	SearchTextWatcher(LocationSearchView owner) {
		this.owner = owner;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.keyword = s.toString();
		
		owner.activity.setDeleteVisible(!"".equals(owner.keyword));
		// Until the new query's first reply arrives, this keeps loadNextPage from paging.
		owner.lastResult = null;
		owner.model.clearNearby();
		owner.adapter.notifyDataSetChanged();
		owner.loadingView.setVisibility(View.GONE);
		owner.noResultView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(owner.keyword)) {
			owner.search(owner.keyword);
		}
	}

}
