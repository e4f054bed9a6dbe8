/*
 * Receives either the business token with the user's id, name and picture, or the request's error.
 */
package com.zallarix.facebook.share;

import com.facebook.FacebookRequestError;

/**
 * Answer of LoginHelper.requestUserToken.
 */
public interface UserTokenListener {
	void onTokenReceived(String token, UserTokenInfo info);

	void onRequestError(FacebookRequestError error);
}
