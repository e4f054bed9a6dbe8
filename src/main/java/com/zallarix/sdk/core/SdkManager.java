package com.zallarix.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.zallarix.facebook.share.FacebookHelper;

/**
 * The outside SDKs that need the application at start and the activity's results.
 */
public class SdkManager {
	public static void init(Context context) {
		FacebookSdk.sdkInitialize(context);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookHelper.onActivityResult(requestCode, resultCode, data);
	}
}
