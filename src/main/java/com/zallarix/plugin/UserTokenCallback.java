/*
 * Reports the outcome of a Facebook unique-token request to native code: on success true with the
 * token, user id, name and picture URL; on error false with empty fields and a message, e.g. code
 * 2 and message m give "Error:code:2;msg:m".
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.UserTokenInfo;
import com.zallarix.facebook.share.UserTokenListener;
import com.facebook.FacebookRequestError;

final class UserTokenCallback implements UserTokenListener {

    @Override
    public void onTokenReceived(String token, UserTokenInfo info) {
        ShareFacebook.nativeGetUserUniqueTokenCallback(true, token, info.getUserId(), info.getUserName(),
                info.getPictureUrl(), "Success!");
    }

    @Override
    public void onRequestError(FacebookRequestError error) {
        ShareFacebook.nativeGetUserUniqueTokenCallback(false, "", "", "", "",
                "Error:code:" + error.getErrorCode() + ";" + "msg:" + error.getErrorMessage());
    }
}
