/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from AMap's
 * servers: POI search over the local table (com.amap.api.services.core.PoiTable). A query matches
 * places by keyword (in the name, street address or district), by category (one of the types
 * joined by '|') and by city; a bound keeps those within its radius, nearest first when asked.
 * Pages count from 0. The answer comes on the main looper with code 1000, the SDK's success.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		private final String query;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return query;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getPageNum() {
			return pageNum;
		}

		Query copy() {
			Query copy = new Query(query, category, city);
			copy.pageSize = pageSize;
			copy.pageNum = pageNum;
			return copy;
		}

		boolean matches(PoiItem item) {
			return (TextUtils.isEmpty(query) || item.getTitle().contains(query)
						|| item.getSnippet().contains(query) || item.getAdName().contains(query))
					&& (TextUtils.isEmpty(category) || Arrays.asList(category.split("\\|")).contains(item.getTypeDes()))
					&& (TextUtils.isEmpty(city) || item.getCityName().startsWith(city));
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean sortByDistance;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radius = radiusInMeters;
			this.sortByDistance = isDistanceSort;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound = null;
	private OnPoiSearchListener listener = null;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public Query getQuery() {
		return query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Query asked = query.copy();
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : PoiTable.all()) {
			if (asked.matches(item) && (bound == null || PoiTable.distance(bound.center, item.getLatLonPoint()) <= bound.radius)) {
				found.add(item);
			}
		}
		if (bound != null && bound.sortByDistance) {
			PoiTable.sortByDistance(found, bound.center);
		}
		int from = Math.min(found.size(), asked.pageNum * asked.pageSize);
		int to = Math.min(found.size(), from + asked.pageSize);
		final PoiResult result = new PoiResult(asked, (found.size() + asked.pageSize - 1) / asked.pageSize,
				new ArrayList<PoiItem>(found.subList(from, to)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 1000);
				}
			}
		});
	}
}
