/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.modelmsg.BaseReq).
 */
package com.zallarix.zm.authsdk.modelmsg;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	public void toBundle(Bundle b) {
		b.putString("_zm_transaction", transaction);
	}
}
