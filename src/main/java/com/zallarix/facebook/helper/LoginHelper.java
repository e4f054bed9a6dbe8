package com.zallarix.facebook.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.zallarix.facebook.share.UserTokenInfo;
import com.zallarix.facebook.share.UserTokenListener;

import org.json.JSONArray;
import org.json.JSONObject;

import bolts.AppLinks;

/**
 * Graph API requests of the Facebook plug-in. x and y are the size asked of the users' pictures.
 * Answers come on the thread that made the request.
 */
public class LoginHelper {

	/** Answer of requestFriends: one page of friends ({id, name, picture}) or an error text. */
	public interface FriendsListener {
		void onFriendsReceived(int requestType, JSONArray friends);

		void onRequestError(String error);
	}

	/** The next page of the last friends list, for a request of type 2. */
	private static GraphRequest nextFriendsPage = null;

	public static void logout() {
		nextFriendsPage = null;
		LoginManager.getInstance().logOut();
	}

	private static String pictureField(int x, int y) {
		return "picture.width(" + x + ").height(" + y + ")";
	}

	private static void execute(GraphRequest request, int timeoutMs) {
		GraphRequestBatch batch = new GraphRequestBatch(request);
		batch.setTimeout(timeoutMs);
		batch.executeAsync();
	}

	/** The user's token_for_business, the same for every app of the business. */
	public static void requestUserToken(AccessToken token, int x, int y, int timeoutMs,
			final UserTokenListener listener) {
		Bundle params = new Bundle();
		params.putString("fields", "token_for_business,name," + pictureField(x, y));
		execute(new GraphRequest(token, "me", params, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					listener.onRequestError(error);
					return;
				}
				JSONObject me = response.getJSONObject();
				JSONObject picture = me.optJSONObject("picture");
				String url = picture != null ? picture.optJSONObject("data").optString("url") : "";
				listener.onTokenReceived(me.optString("token_for_business"),
						new UserTokenInfo(me.optString("id"), me.optString("name"), url));
			}
		}), timeoutMs);
	}

	/** The ids of the game requests an incoming intent carries (request_ids=a,b), or null. */
	public static String[] getRequestIds(Intent intent) {
		Uri target = AppLinks.getTargetUrl(intent);
		if (target == null || !target.isHierarchical()) {
			return null;
		}
		String ids = target.getQueryParameter("request_ids");
		return ids == null || ids.length() == 0 ? null : ids.split(",");
	}

	/** Deletes a request the user received: its Graph object is requestId_userId. */
	public static void deleteRequest(AccessToken token, String requestId, int timeoutMs,
			GraphRequest.Callback callback) {
		execute(GraphRequest.newDeleteObjectRequest(token, requestId + "_" + token.getUserId(), callback),
				timeoutMs);
	}

	/** Type 1 asks for the first page of limit friends, type 2 for the page after the last one. */
	public static void requestFriends(AccessToken token, int limit, final int type, int x, int y, int timeoutMs,
			final FriendsListener listener) {
		GraphRequest request;
		if (type == 2) {
			if (nextFriendsPage == null) {
				listener.onFriendsReceived(type, new JSONArray());
				return;
			}
			request = nextFriendsPage;
		} else {
			Bundle params = new Bundle();
			params.putString("fields", "id,name," + pictureField(x, y));
			params.putString("limit", String.valueOf(limit));
			request = new GraphRequest(token, "me/friends", params, HttpMethod.GET);
		}
		request.setCallback(new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					listener.onRequestError("Error:code:" + error.getErrorCode() + ";msg:" + error.getErrorMessage());
					return;
				}
				nextFriendsPage = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				JSONArray friends = response.getJSONObject().optJSONArray("data");
				listener.onFriendsReceived(type, friends != null ? friends : new JSONArray());
			}
		});
		execute(request, timeoutMs);
	}
}
