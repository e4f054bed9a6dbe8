package com.zallarix.googleplay;

/**
 * Answer of IabHelper.startSetup. onInitFailed codes: -3 no billing service (Play Store not
 * installed), -2 billing v3 not supported (a BillingResult), -1 a RemoteException.
 */
public interface InitListener {
	void onInitSuccess();

	void onInitFailed(int errorCode, Object errorMsg);
}
