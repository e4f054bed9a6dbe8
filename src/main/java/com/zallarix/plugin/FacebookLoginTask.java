/*
 * Starts a Facebook login whose outcome goes to a new FacebookLoginCallback.
 */
package com.zallarix.plugin;

import com.zallarix.facebook.share.FacebookHelper;
import com.facebook.AccessToken;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

class FacebookLoginTask implements Runnable {
    final ShareFacebook facebook;

    FacebookLoginTask(ShareFacebook facebook) {
        this.facebook = facebook;
    }

    public void run() {
        AccessToken.setCurrentAccessToken(null);//每次登陆前都先清除登陆缓存
        // Only type 0 forces web-only login; any other value leaves the LoginManager singleton's
        // behavior as it was, including a web-only setting made by an earlier call.
        if (ShareFacebook.mBehaviorType == 0) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        }
        FacebookHelper.login(ShareFacebook.activity,
                new FacebookLoginCallback(this));
    }
}
