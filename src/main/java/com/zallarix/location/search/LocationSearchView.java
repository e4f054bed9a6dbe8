/*
 * Each edit of the search box, through SearchTextWatcher, clears the shared PoiDataStore and
 * starts a 20-item query. Replies land in onPoiSearched, which appends the page the model expects
 * and advances its page index. ResultScrollListener requests later pages through loadNextPage when
 * the list reaches its end, and ResultItemClickListener commits a chosen item and leaves search
 * mode. The keyword field ties replies to the latest text. createView must run before any of
 * these, since they use the views it sets.
 */
package com.zallarix.location.search;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.zallarix.location.adapter.PoiSearchAdapter;
import com.zallarix.location.activity.LocationActivity;
import com.zallarix.location.data.PoiDataStore;

import java.util.List;

import org.evtevel.lib.R;

/**
 * Search screen: queries POIs in the city of the activity's last fix, appends pages of results to
 * the list, and shows a no-result panel when nothing has been found. Results arrive in
 * onPoiSearched.
 */
public class LocationSearchView implements OnPoiSearchListener {

	private static final int layoutId = R.layout.act_location_search;

	LocationActivity activity = null;
	private View rootView = null;
	private ListView resultList = null;
	private View footerView = null;
	/**
	 * Package-private, like noResultView, so SearchTextWatcher can hide both panels on each edit.
	 */
	RelativeLayout loadingView = null;
	private TextView noResultText = null;
	RelativeLayout noResultView = null;
	PoiSearchAdapter adapter = null;
	
	private PoiSearch poiSearch = null;
	private PoiSearch.Query poiQuery = null;
	/**
	 * Null until the current keyword's first reply; SearchTextWatcher and reset clear it, which
	 * keeps loadNextPage idle meanwhile.
	 */
	PoiResult lastResult = null;
	PoiDataStore model = null;
	
	/**
	 * The latest box text; replies whose query string differs from it are dropped.
	 */
	String keyword = null;

	public LocationSearchView(LocationActivity activity, PoiDataStore model) {
		this.activity = activity;
		this.model = model;
		adapter = new PoiSearchAdapter(this.activity, this.model);
	}
	
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater inflater) {
		rootView = View.inflate(activity, layoutId, null);
		footerView = inflater.inflate(R.layout.footer_for_loading, null);
		
		resultList = (ListView) rootView.findViewById(R.id.lv_search_result);
		noResultText = (TextView) rootView.findViewById(R.id.tv_no_result);
		noResultView = (RelativeLayout) rootView.findViewById(R.id.rl_no_result);
		
		loadingView = (RelativeLayout) footerView.findViewById(R.id.rl_loading);
		
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		resultList.addFooterView(footerView);
		resultList.setAdapter(adapter);
		
		noResultText.setText("未发现您搜索的地点");
		
		noResultView.setVisibility(View.GONE);
		
		bindListeners();
		
		return rootView;
	}
	
	/**
	 * Clears results as an edit does, but keeps the keyword and starts no search.
	 */
	public void reset() {
		lastResult = null;
		model.clearNearby();
		adapter.notifyDataSetChanged();
		loadingView.setVisibility(View.GONE);
		noResultView.setVisibility(View.GONE);
	}
	
	public TextWatcher createTextWatcher() {
		return new SearchTextWatcher(this);
	}
	
	public InputFilter[] createInputFilters() {
		return new InputFilter[] { new SearchInputFilter(this) };
	}

	private void bindListeners() {
		
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnScrollListener(new ResultScrollListener(this));
	}
	
	/**
	 * Asks for another page only after a search has returned at least once and the last result
	 * reports more pages than the model's page index. Pages start at 0, so with a page count of 3, the
	 * indices 0, 1 and 2 load and later calls do nothing.
	 */
	final void loadNextPage() {
		if(poiQuery != null && poiSearch != null && lastResult != null) {
			if(lastResult.getPageCount() > model.getPageIndex()) {
				poiQuery.setPageNum(model.getPageIndex());
				poiSearch.searchPOIAsyn();
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Replaces both query and search object each time, so only the newest query pages further; a
	 * late reply to an earlier query is caught by the keyword check.
	 */
	void search(String searchStr) {
		poiQuery = new PoiSearch.Query(searchStr, "", activity.getCurrentCity());
		
		poiQuery.setPageSize(20);
		poiQuery.setPageNum(0);
		poiSearch = new PoiSearch(activity, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
	}

	@Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // poiSearch is null before the first search and after release; replies are then ignored.
        if(poiSearch != null){
        	// The reply's own query, or the current one for a reply that carries none.
        	String searchStr = (result != null && result.getQuery() != null ? result.getQuery() : poiSearch.getQuery()).getQueryString();
        	// Example: typing "caf" after "ca" sends two queries; if the "ca" reply arrives last,
        	// its query string differs from keyword "caf", so it is dropped and the loading footer
        	// is left as it was.
        	if(!TextUtils.isEmpty(searchStr) && searchStr.equals(keyword)) {
		        loadingView.setVisibility(View.GONE);
		        // 1000 counts as success and 27 as a network failure; other codes are shown in a
		        // toast.
		        if(rcode == 1000){
		        	Log.i("duo_yi_location", "LocationSearchView, search success");
		        	
		        	if(result != null && result.getQuery() != null){
		        		lastResult = result;
		        		// Only the page the model is waiting for is appended. Any other page
		        		// updates lastResult and is otherwise ignored.
		        		if(result.getQuery().getPageNum() == model.getPageIndex()) {
		        			List<PoiItem> pois = result.getPois();
		        			if(pois != null && pois.size() > 0) {
		        				model.addNearby(pois);
		        				
		        				adapter.notifyDataSetChanged();
		        				
		        			}
		        			
		        			// The index advances even for an empty page, and the no-result panel
		        			// depends on the model's total count, not on this page.
		        			model.nextPage();
		        			
		        			noResultView.setVisibility(model.getNearbyCount() > 0 ? View.GONE : View.VISIBLE);
		                    
		        		}
		            }
		        }else if(rcode == 27){
		            Toast.makeText(activity, "搜索失败,请检查网络连接", Toast.LENGTH_SHORT).show();
		        }else {
		            Toast.makeText(activity, "未知错误,请稍后重试!错误码为:"+rcode, Toast.LENGTH_SHORT).show();
		        }
		    } else {
		    	Log.i("duo_yi_location", "LocationSearchView, searchStr is null ");
		    }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
    	
    }
	
	public View getRootView() {
		return this.rootView;
	}
	
	/**
	 * Drops every reference and releases the adapter; the view cannot be used afterwards.
	 */
	public void release() {
		activity = null;
		
		if(null != rootView) {
			rootView = null;
		}
		
		resultList = null;
		
		footerView = null;
		loadingView = null;
		
		noResultText = null;
		noResultView = null;
		
		poiSearch = null;
		poiQuery = null;
		lastResult = null;
		model = null;
		
		keyword = null;
		
		if(null != adapter) {
			adapter.release();
			adapter = null;
		}
	}
}
