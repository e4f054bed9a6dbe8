/*
 * Authorisation listener for a Weibo share that reports through ShareWeibo.shareResult. It sends 0
 * when the parsed token is valid, 1 on an invalid token or an SDK exception, and 2 on cancel.
 */
package com.zallarix.plugin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;

class ShareWeiboAuthCallback implements WeiboAuthListener {
	final ShareWeibo shareWeibo;
	
	ShareWeiboAuthCallback(ShareWeibo shareWeibo){
		this.shareWeibo = shareWeibo;
	}
	
	@Override
	public void onWeiboException(WeiboException exception) {
		ShareWeibo.shareResult(1, exception.getMessage());
	}

	@Override
	public void onComplete(Bundle bundle) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
		if (!token.isSessionValid()) {
			ShareWeibo.shareResult(1, "share failed");
			return;
		}
		// The valid token is stored for the shared activity before success is reported.
		AccessTokenKeeper.writeAccessToken(ShareWeibo.activity, token);
		
        ShareWeibo.shareResult(0, "share success");
	}

	@Override
	public void onCancel() {
		ShareWeibo.shareResult(2, "Cancel");
	}

}
