package com.zallarix.googleplay.util;

/** The result of an inventory query. */
public class QueryResult extends ResultInfo {
	public QueryResult(int response, String message) {
		super(response, message);
	}
}
