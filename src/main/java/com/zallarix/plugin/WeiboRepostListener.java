/*
 * Reports the outcome of a repost request through ShareWeibo.miscResult. It puts the response
 * text, or the exception message, into the owning task's resultParams as errorMsg, with code 0 on
 * completion and 1 on exception.
 */
package com.zallarix.plugin;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboRepostListener implements RequestListener {
	final WeiboRepostTask parent;
	
	WeiboRepostListener(WeiboRepostTask weiboRepostTask){
		this.parent = weiboRepostTask;
	}
	
	@Override
	public void onComplete(String result) {
		parent.resultParams.put("errorMsg",result );
        ShareWeibo.miscResult(0,parent.resultParams);
	}

	@Override
	public void onWeiboException(WeiboException exception) {
        parent.resultParams.put("errorMsg",exception.getMessage());
        ShareWeibo.miscResult(1,parent.resultParams);
	}

}
