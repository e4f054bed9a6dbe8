/*
 * Requests a user unique token, reusing the SDK's current token when it exists and has not
 * expired, and otherwise logging in first with FacebookTokenLoginCallback, which resumes the
 * request with the new token. The touch coordinates are carried through unchanged and truncated to
 * int only when passed on, e.g. 120.8 becomes 120.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import org.evtevel.lib.Cocos2dxHelper;

final class FacebookTokenTask implements Runnable {
    final float touchX;
    final float touchY;

    FacebookTokenTask(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void run() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            ShareFacebook.getUniqueUserTokenWithoutLogin(accessToken, (int) touchX, (int) touchY);
        } else {
            if (ShareFacebook.activity == null) {
                ShareFacebook.activity = Cocos2dxHelper.getActivity();
            }
            if (ShareFacebook.mBehaviorType == 0) {
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            }
            FacebookHelper.login(ShareFacebook.activity,
                    new FacebookTokenLoginCallback(this));
        }
    }
}
