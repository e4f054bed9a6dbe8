/*
 * Asks LocationSearchView for the next page when a scroll comes to rest with the list's last row
 * visible.
 */
package com.zallarix.location.search;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ResultScrollListener implements OnScrollListener {

	final LocationSearchView owner;
	
	ResultScrollListener(LocationSearchView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the loading footer, so this means the footer row is on screen.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount()-1) {
			owner.loadNextPage();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
