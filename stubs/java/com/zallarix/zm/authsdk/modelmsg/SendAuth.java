/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.modelmsg.SendAuth).
 */
package com.zallarix.zm.authsdk.modelmsg;

import android.os.Bundle;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;

		public Req(String scope) {
			this.scope = scope;
		}

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt("_zm_command_type", 1);
			b.putString("_zm_sendauth_req_scope", scope);
		}
	}
}
