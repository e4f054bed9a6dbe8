/*
 * Starts a Weibo SSO login. It creates the shared ShareWeibo.mSsoHandler once, from the app key,
 * the redirect URL and a fixed scope list, and reuses it afterwards. The result arrives in a
 * WeiboLoginListener that writes into this task's params.
 */
package com.zallarix.plugin;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.Hashtable;

class WeiboSsoLoginTask implements Runnable {
	final ShareWeibo shareWeibo;
	final Hashtable params;
	
	WeiboSsoLoginTask(ShareWeibo shareWeibo, Hashtable params) {
		this.shareWeibo = shareWeibo;
		this.params = params;
	}
	
	@Override
	public void run() {
        if (ShareWeibo.mSsoHandler == null) {
            AuthInfo authInfo = new AuthInfo(ShareWeibo.activity, ShareWeibo.config.appKey, ShareWeibo.config.redirectUrl,
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ShareWeibo.mSsoHandler = new SsoHandler(ShareWeibo.activity, authInfo);
            
        }
        
        // Each run passes a new listener bound to this task, so the results go into this task's
        // params table.
        ShareWeibo.mSsoHandler.authorize(new WeiboLoginListener(this));
    }

}
