/*
 * Builds a game request for one recipient from the constructor's values and shows it in a
 * GameRequestDialog on ShareFacebook.activity. The task registers itself as the dialog's callback,
 * so it also receives the outcome.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

/**
 * Sends a gift to one player as a game request (title giftsName, data requestId) and reports it to
 * nativeSendGiftsCallback; "{}" on error or cancel.
 */
class SendGiftsTask implements Runnable, FacebookCallback {
	final String message;
	final String requestId;
	final String playerId;
	final String giftsName;

	SendGiftsTask(String message, String requestId, String playerId, String giftsName) {
		this.message = message;
		this.requestId = requestId;
		this.playerId = playerId;
		this.giftsName = giftsName;
	}

	public void run() {
		GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setTo(playerId)
				.setTitle(giftsName).setData(requestId).build();
		GameRequestDialog dialog = new GameRequestDialog(ShareFacebook.activity);
		// Registering on FacebookHelper's shared callback manager is what routes the dialog's
		// result back here; the manager must receive the activity result for any callback to fire.
		dialog.registerCallback(FacebookHelper.getCallbackManager(), this);
		dialog.show(content);
	}

	public void onSuccess(Object obj) {
		// If building the request JSON throws, the exception text is reported as a failure instead
		// of escaping the callback.
		try {
			ShareFacebook.nativeSendGiftsCallback(true, InviteFriendsTask.sentRequest(obj).toString(), "Success!");
		} catch (Exception e) {
			ShareFacebook.nativeSendGiftsCallback(false, "{}", e.toString());
		}
	}

	public void onCancel() {
		ShareFacebook.nativeSendGiftsCallback(false, "{}", "Cancel");
	}

	public void onError(FacebookException error) {
		ShareFacebook.nativeSendGiftsCallback(false, "{}", "send gifts failed:" + error.getLocalizedMessage());
	}
}
