/*
 * Stand-in for the AMap search SDK (com.amap.api.services): one page of a POI search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

	private final PoiSearch.Query query;
	private final int pageCount;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, int pageCount, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pageCount = pageCount;
		this.pois = pois;
	}

	/** The query as it was asked, with the page number of this page. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pageCount;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
