/*
 * Binds the Play Store billing service in startSetup and keeps the binder in mService, which every
 * other call requires. A purchase is a two-step exchange: launchPurchaseFlow opens the purchase
 * screen and stores the sku, extra data, request code and listener, and handleActivityResult later
 * matches the result to them, so only one purchase can be open at once. Owned-item queries and
 * consumes make their remote calls on a new thread and post the answer to the main looper, while
 * querySkuDetails blocks the caller.
 */
package com.zallarix.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zallarix.googleplay.util.BillingResult;
import com.zallarix.googleplay.util.Purchase;
import com.zallarix.googleplay.util.QueryResult;
import com.zallarix.googleplay.util.ResultInfo;
import com.zallarix.googleplay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app Billing v3 over the Play Store's billing service. Setup binds the service; purchases go
 * through the Play purchase screen, whose answer comes back through handleActivityResult; queries
 * and consumes run on a worker thread and answer on the main thread.
 */
public class IabHelper {
	static final String TAG = "IabHelper";
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	// IabHelper's own response codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	final Context mContext;
	/**
	 * Posts worker-thread answers back to the main thread.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	boolean mDebugLog = false;
	/**
	 * Null until the service connects, and null again after a disconnect or dispose; the public
	 * calls treat null as not set up.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;

	/**
	 * These four fields describe the purchase awaiting its result; a non-null mPurchaseListener
	 * marks one as open.
	 */
	int mRequestCode;
	String mPurchasingItem;
	String mPurchasingExtra;
	PurchaseListener mPurchaseListener;

	/**
	 * base64PublicKey is the app's Play key; purchase signatures are checked by the game server,
	 * which gets each receipt with its signature.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Holding the application context keeps the helper from retaining an activity.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	public void startSetup(final InitListener listener) {
		// When the service is already bound, only the support check is repeated, and it answers
		// right away.
		if (mService != null) {
			checkBillingSupported(listener);
			return;
		}
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<?> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()) {
			// Init codes: -3 means no billing service on the device, -2 means billing v3 for
			// in-app items is unsupported, and -1 means a remote failure.
			listener.onInitFailed(-3, "Billing service unavailable on device.");
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				// Binding is asynchronous, so on a fresh bind the listener's success or failure
				// comes from this callback.
				checkBillingSupported(listener);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}
		};
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	void checkBillingSupported(InitListener listener) {
		try {
			int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
					ITEM_TYPE_INAPP);
			// Any non-zero code means unsupported and is passed on inside a BillingResult.
			if (response != 0) {
				listener.onInitFailed(-2, new BillingResult(response,
						"Error checking for billing v3 support."));
				return;
			}
		} catch (RemoteException e) {
			listener.onInitFailed(-1, e);
			return;
		}
		listener.onInitSuccess();
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// Dropping the listener makes handleActivityResult return false for a purchase result that
		// arrives later.
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, String extraData,
			PurchaseListener listener) {
		// Error codes here: -1 not set up, -2 missing activity or sku, -3 a purchase already open,
		// -4 other failures, -5 already owned, -6 unavailable.
		if (mService == null) {
			listener.onPurchaseError(-1, "IAB helper is not set up.", sku, extraData);
			return;
		}
		if (act == null || sku == null || sku.length() == 0) {
			listener.onPurchaseError(-2, "activity or sku is empty.", sku, extraData);
			return;
		}
		if (mPurchaseListener != null) {
			listener.onPurchaseError(-3, "Another purchase is in progress: " + mPurchasingItem,
					sku, extraData);
			return;
		}
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(),
					sku, ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == 7) {
				listener.onPurchaseError(-5, new ResultInfo(response, "Item already owned: " + sku),
						sku, extraData);
				return;
			}
			if (response == 4) {
				listener.onPurchaseError(-6, new ResultInfo(response, "Item unavailable: " + sku),
						sku, extraData);
				return;
			}
			if (response != 0) {
				listener.onPurchaseError(-4, new ResultInfo(response, "Unable to buy item"), sku,
						extraData);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// State is stored before the screen opens, so handleActivityResult can match the
			// request code and reach the listener.
			mRequestCode = requestCode;
			mPurchasingItem = sku;
			mPurchasingExtra = extraData;
			mPurchaseListener = listener;
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clearing the listener lets the next purchase start instead of failing with -3.
			mPurchaseListener = null;
			listener.onPurchaseError(-4, new ResultInfo(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent."), sku, extraData);
		} catch (RemoteException e) {
			listener.onPurchaseError(-4, new ResultInfo(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), sku, extraData);
		}
	}

	/** The Play purchase screen's answer; false when requestCode is not the purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		PurchaseListener listener = mPurchaseListener;
		String sku = mPurchasingItem;
		String extra = mPurchasingExtra;
		// Cleared before any listener call, so the listener can start another purchase from its
		// callback without getting -3.
		mPurchaseListener = null;
		if (data == null) {
			listener.onPurchaseError(-4, new ResultInfo(IABHELPER_BAD_RESPONSE,
					"Null data in IAB result"), sku, extra);
			return true;
		}
		// An absent RESPONSE_CODE reads as 0, so success then depends on resultCode and the two
		// extras.
		int response = data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Success needs RESULT_OK, code 0 and both extras. RESULT_OK with another code, a cancel,
		// and any other result code each fail with -4 and their own code.
		if (resultCode == Activity.RESULT_OK && response == 0) {
			if (purchaseData == null || dataSignature == null) {
				listener.onPurchaseError(-4, new ResultInfo(IABHELPER_UNKNOWN_ERROR,
						"IAB returned null purchaseData or dataSignature"), sku, extra);
				return true;
			}
			try {
				// Building the Purchase parses the data; if it throws, the listener gets a
				// bad-response error instead of success.
				listener.onPurchaseSuccess(new Purchase(purchaseData, dataSignature));
			} catch (Exception e) {
				listener.onPurchaseError(-4, new ResultInfo(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), sku, extra);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onPurchaseError(-4, new ResultInfo(response, "Problem purchasing item."),
					sku, extra);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onPurchaseError(-4, new ResultInfo(IABHELPER_USER_CANCELLED,
					"User canceled."), sku, extra);
		} else {
			listener.onPurchaseError(-4, new ResultInfo(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), sku, extra);
		}
		return true;
	}

	public void queryAllInventoryAsync(QueryInventoryListener listener) {
		queryInventoryAsync(null, listener);
	}

	/** Owned purchases of the skus (all owned skus when skus is null). */
	public void queryInventoryAsync(final ArrayList<String> skus,
			final QueryInventoryListener listener) {
		if (mService == null) {
			listener.onQueryFailed(-1, "IAB helper is not set up.");
			return;
		}
		// The remote call runs on a new thread, and the caller returns at once.
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<String> outSkus = new ArrayList<String>();
				final ArrayList<Purchase> outPurchases = new ArrayList<Purchase>();
				final QueryResult error = queryPurchases(skus, outSkus, outPurchases);
				mHandler.post(new Runnable() {
					public void run() {
						if (error != null) {
							// Every failure, remote or parsing, reaches the listener as -4 with
							// its QueryResult.
							listener.onQueryFailed(-4, error);
						} else {
							listener.onQuerySucceeded(outSkus, outPurchases);
						}
					}
				});
			}
		}).start();
	}

	QueryResult queryPurchases(ArrayList<String> skus, ArrayList<String> outSkus,
			ArrayList<Purchase> outPurchases) {
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(),
					ITEM_TYPE_INAPP, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != 0) {
				return new QueryResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> ownedSkus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// With skus given, purchases follow their order and are null where not owned; for
			// example, skus [a, b] with only b owned gives [null, purchase of b]. With null skus,
			// every owned sku is listed.
			outSkus.addAll(skus != null ? skus : ownedSkus);
			for (String sku : outSkus) {
				int i = ownedSkus.indexOf(sku);
				outPurchases.add(i < 0 ? null : new Purchase(data.get(i), signatures.get(i)));
			}
			return null;
		} catch (RemoteException e) {
			return new QueryResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while refreshing inventory.");
		} catch (Exception e) {
			return new QueryResult(IABHELPER_BAD_RESPONSE,
					"Error parsing JSON response while refreshing inventory.");
		}
	}

	public void consumeAsync(final ArrayList<String> skus, final ArrayList<String> tokens,
			final ConsumeListener listener) {
		if (mService == null) {
			listener.onConsumeError(-1, "IAB helper is not set up.");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<ResultInfo> results = new ArrayList<ResultInfo>();
				// Tokens are consumed one by one in order, paired by index with skus, which must
				// hold at least as many entries.
				for (int i = 0; i < tokens.size(); i++) {
					results.add(consume(skus.get(i), tokens.get(i)));
				}
				mHandler.post(new Runnable() {
					public void run() {
						// results[i] belongs to tokens[i]: null when consumed, otherwise the
						// failure.
						listener.onConsumeResult(skus, tokens, results);
					}
				});
			}
		}).start();
	}

	ResultInfo consume(String sku, String token) {
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
			logDebug("Consuming sku: " + sku + ", response: " + response);
			// Code 0 means consumed and is returned as null, so only failures appear as objects in
			// the list.
			return response == 0 ? null : new ResultInfo(response, "Error consuming sku " + sku);
		} catch (RemoteException e) {
			return new ResultInfo(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while consuming sku " + sku);
		}
	}

	/** Fills out with the details of the skus; returns the response code (0 = OK). */
	public int querySkuDetails(String itemType, ArrayList<String> skus, ArrayList<SkuDetails> out) {
		if (mService == null) {
			// Not being set up is reported as IABHELPER_UNKNOWN_ERROR, not -1.
			return IABHELPER_UNKNOWN_ERROR;
		}
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skus);
		try {
			Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(),
					itemType, querySkus);
			int response = details.getInt("RESPONSE_CODE");
			if (response != 0) {
				return response;
			}
			// A detail that fails to parse ends the loop with IABHELPER_BAD_RESPONSE, leaving the
			// earlier entries already in out.
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				out.add(new SkuDetails(json));
			}
			return 0;
		} catch (RemoteException e) {
			return IABHELPER_REMOTE_EXCEPTION;
		} catch (Exception e) {
			return IABHELPER_BAD_RESPONSE;
		}
	}
}
