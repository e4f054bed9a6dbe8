/*
 * Maps a Facebook photo-share outcome to ShareFacebook.shareResult with the same codes as link
 * sharing: 0 on success, 1 with the exception's localized message on error, and 2 with "Cancel" on
 * cancel.
 */
package com.zallarix.plugin;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.evtevel.lib.Cocos2dxHelper;

class SharePhotoCallback implements FacebookCallback {
    final FacebookShareTask task;

    SharePhotoCallback(FacebookShareTask task) {
        this.task = task;
    }

    public void onSuccess(Object obj) {
        // Only the fact of success is used; the cast Sharer.Result is never read.
        handlePhotoResult((Sharer.Result) obj);
    }

    public void onCancel() {
        Cocos2dxHelper.LogToEngine("Facebook sharePhoto onCancel!");
        ShareFacebook.shareResult(2, "Cancel");
    }

    public void onError(FacebookException error) {
        Cocos2dxHelper.LogToEngine("Facebook sharePhoto onError:" + error.getLocalizedMessage());
        ShareFacebook.shareResult(1, error.getLocalizedMessage());
    }


    public void handlePhotoResult(Sharer.Result result) {
        Cocos2dxHelper.LogToEngine("Facebook sharePhoto onSuccess!");
        ShareFacebook.shareResult(0, "share success!");

    }
}
