/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.modelmsg.ZMMediaMessage).
 */
package com.zallarix.zm.authsdk.modelmsg;

public class ZMMediaMessage {
	public final ZMWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public ZMMediaMessage(ZMWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
