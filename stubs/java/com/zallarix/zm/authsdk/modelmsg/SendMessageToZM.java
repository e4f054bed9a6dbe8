/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.modelmsg.SendMessageToZM):
 * scene 0 a friend, 1 the ZM feed.
 */
package com.zallarix.zm.authsdk.modelmsg;

import android.os.Bundle;

public class SendMessageToZM {
	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}

	public static class Req extends BaseReq {
		public ZMMediaMessage message;
		public int scene;
		public boolean isCanStayZm;

		@Override
		public void toBundle(Bundle b) {
			super.toBundle(b);
			b.putInt("_zm_command_type", 2);
			b.putInt("_zm_scene", scene);
			b.putBoolean("_zm_can_stay", isCanStayZm);
			b.putString("_zm_title", message.title);
			b.putString("_zm_description", message.description);
			b.putByteArray("_zm_thumbdata", message.thumbData);
			b.putString("_zm_webpage_url", message.mediaObject.webpageUrl);
		}
	}
}
