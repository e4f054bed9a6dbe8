package com.zallarix.plugin;

import com.zallarix.facebook.helper.LoginHelper;

import org.json.JSONArray;

/**
 * Hands a page of friends to the engine with its request type; a failure as type 1 with "[]", as
 * ShareFacebook.requestFriends reports its own.
 */
final class RequestFriendsCallback implements LoginHelper.FriendsListener {

	@Override
	public void onFriendsReceived(int requestType, JSONArray friends) {
		ShareFacebook.nativeRequestFriendsCallback(requestType, friends.toString(), "Success!");
	}

	@Override
	public void onRequestError(String error) {
		ShareFacebook.nativeRequestFriendsCallback(1, "[]", error);
	}
}
