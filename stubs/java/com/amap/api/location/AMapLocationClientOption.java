/*
 * Stand-in for the AMap location SDK (com.amap.api.location): how the client locates.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/** Network only. */
		Battery_Saving,
		/** GPS and network. */
		Hight_Accuracy
	}

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	long interval = 2000;
	boolean needAddress = true;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** The stand-in keeps no fixes of its own to cache. */
	public void setLocationCacheEnable(boolean enable) {
	}
}
