/*
 * run builds the request content, shows the dialog and registers this object as its callback on
 * FacebookHelper's shared callback manager. Facebook then calls onSuccess, onCancel or onError,
 * and each of these sends one answer to the engine.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite friends: shows Facebook's game-request dialog and reports the request it sent, with the
 * engine's callbackId, to nativeInviteFriendsCallback; "{}" on error or cancel.
 */
class InviteFriendsTask implements Runnable, FacebookCallback {
	final int callbackId;
	final String message;
	final String title;

	InviteFriendsTask(int callbackId, String message, String title) {
		this.callbackId = callbackId;
		this.message = message;
		this.title = title;
	}

	public void run() {
		GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setTitle(title).build();
		GameRequestDialog dialog = new GameRequestDialog(ShareFacebook.activity);
		// The dialog's outcome reaches this object only through the shared callback manager.
		dialog.registerCallback(FacebookHelper.getCallbackManager(), this);
		dialog.show(content);
	}

	/** The request a game-request dialog sent: {requestId, to: [ids]}. */
	static JSONObject sentRequest(Object obj) throws JSONException {
		// The cast expects a game-request result. Any other type throws ClassCastException, which
		// onSuccess reports as a failure.
		GameRequestDialog.Result result = (GameRequestDialog.Result) obj;
		JSONObject json = new JSONObject();
		json.put("requestId", result.getRequestId());
		json.put("to", new JSONArray(result.getRequestRecipients()));
		return json;
	}

	public void onSuccess(Object obj) {
		try {
			// For example, request 42 sent to friends a and b with callbackId 7 gives
			// {"requestId":"42","to":["a","b"],"callbackId":7}.
			JSONObject json = sentRequest(obj).put("callbackId", callbackId);
			ShareFacebook.nativeInviteFriendsCallback(true, json.toString(), "Success!");
		} catch (Exception e) {
			// Any failure while building the JSON is sent as a failure with the exception text, so
			// the engine still gets an answer.
			ShareFacebook.nativeInviteFriendsCallback(false, "{}", e.toString());
		}
	}

	public void onCancel() {
		ShareFacebook.nativeInviteFriendsCallback(false, "{}", "Cancel");
	}

	public void onError(FacebookException error) {
		ShareFacebook.nativeInviteFriendsCallback(false, "{}", "invite failed:" + error.getLocalizedMessage());
	}
}
