/*
 * Completion callback of a Graph request that deletes one Facebook request; it only writes the
 * outcome, with the request id, to the engine log.
 */
package com.zallarix.plugin;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Logs the outcome of deleting one accepted Facebook request.
 */
final class DeleteRequestCallback implements GraphRequest.Callback {
	final String requestId;

	DeleteRequestCallback(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public void onCompleted(GraphResponse response) {
		// A non-null error means the delete failed, and its message is added to the log line.
		if (response.getError() != null) {
			Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:" + requestId + " failed:"
					+ response.getError().getErrorMessage());
		} else {
			Cocos2dxHelper.LogToEngine("ShareFacebook-->deleteRequest:" + requestId + " deleted");
		}
	}
}
