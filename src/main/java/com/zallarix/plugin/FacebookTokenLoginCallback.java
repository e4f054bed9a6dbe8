/*
 * Handles the login that FacebookTokenTask starts when no usable token exists, then continues the
 * same unique-token request the task makes directly when a token is valid. Error and cancel end
 * the request through nativeGetUserUniqueTokenCallback with false, empty token and user fields,
 * and a message.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookTokenLoginCallback implements FacebookCallback {
    final FacebookTokenTask task;

    FacebookTokenLoginCallback(FacebookTokenTask task) {
        this.task = task;
    }


    public void onSuccess(Object obj) {
        handleLoginResult((LoginResult) obj);
    }

    public void handleLoginResult(LoginResult result) {
        AccessToken accessToken = result.getAccessToken();
        AccessToken.setCurrentAccessToken(accessToken);
        FacebookHelper.saveAccessToken(accessToken);
        // The task's float touch coordinates are cast to int here, dropping any fraction.
        ShareFacebook.getUniqueUserTokenWithoutLogin(accessToken, (int) task.touchX, (int) task.touchY);
    }

    public void onError(FacebookException error) {
        ShareFacebook.nativeGetUserUniqueTokenCallback(false, "", "", "", "", "login failed:" + error.getLocalizedMessage());
    }

    @Override
    public void onCancel() {
        ShareFacebook.nativeGetUserUniqueTokenCallback(false, "", "", "", "", "login Cancel!");
    }
}
