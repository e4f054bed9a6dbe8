/*
 * Stand-in for the ZM ("ZhanMeng") app's auth SDK (com.zallarix.zm.authsdk.modelmsg.ZMWebpageObject).
 */
package com.zallarix.zm.authsdk.modelmsg;

public class ZMWebpageObject {
	public String webpageUrl;
}
