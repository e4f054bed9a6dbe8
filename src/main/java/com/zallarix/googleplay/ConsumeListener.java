package com.zallarix.googleplay;

import com.zallarix.googleplay.util.ResultInfo;

import java.util.ArrayList;

/**
 * Answer of IabHelper.consumeAsync: the skus and tokens with a parallel list of results (null =
 * consumed). onConsumeError code: -1 not set up.
 */
public interface ConsumeListener {
	void onConsumeResult(ArrayList<String> skus, ArrayList<String> tokens, ArrayList<ResultInfo> results);

	void onConsumeError(int errorCode, Object params);
}
