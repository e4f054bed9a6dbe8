/*
 * Maps a Facebook link-share outcome to ShareFacebook.shareResult: code 0 with a fixed success
 * text, 1 with the exception's localized message, and 2 with "Cancel".
 */
package com.zallarix.plugin;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.evtevel.lib.Cocos2dxHelper;

class ShareLinkCallback implements FacebookCallback {
    final FacebookShareTask task;

    ShareLinkCallback(FacebookShareTask task) {
        this.task = task;
    }

    public void onSuccess(Object obj) {
        // The cast assumes the SDK delivers a Sharer.Result; its contents are never read.
        handleShareResult((Sharer.Result) obj);
    }

    public void onCancel() {
        Cocos2dxHelper.LogToEngine("Facebook shareLink onCancel!");
        ShareFacebook.shareResult(2, "Cancel");
    }

    public void onError(FacebookException error) {
        Cocos2dxHelper.LogToEngine("Facebook shareLink onError:" + error.getLocalizedMessage());
        // The message is passed as is and can be null when the exception carries none.
        ShareFacebook.shareResult(1, error.getLocalizedMessage());
    }

    public void handleShareResult(Sharer.Result result) {
        Cocos2dxHelper.LogToEngine("Facebook shareLink onSuccess!");
        ShareFacebook.shareResult(0, "share success!");
    }
}
