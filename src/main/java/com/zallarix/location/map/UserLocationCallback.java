/*
 * Posted by LocationMapController after a successful fix; when run, it passes the address JSON
 * string to DYMapViewManager's native user-location callback.
 */
package com.zallarix.location.map;

import com.evtevel.extend.DYMapViewManager;

class UserLocationCallback implements Runnable {

	final LocationMapController owner;
	
	final String userLocationJson;
	
	UserLocationCallback(LocationMapController owner, String userLocationJson) {
		this.owner = owner;
		this.userLocationJson = userLocationJson;
	}
	
	@Override
	public void run() {
		DYMapViewManager.nativeGetUserLocationCallback(userLocationJson);
		
	}

}
