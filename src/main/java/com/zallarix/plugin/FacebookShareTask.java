/*
 * Validates share parameters, picks web or native share-dialog mode, and starts a Facebook link or
 * photo share whose outcome reaches ShareFacebook.shareResult through ShareLinkCallback or
 * SharePhotoCallback. Errors found here are reported directly with code 1 and a message, and run
 * returns without starting a share.
 */
package com.zallarix.plugin;

import android.graphics.Bitmap;

import com.zallarix.facebook.share.FacebookHelper;
import com.evtevel.extend.BitmapDecoder;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class FacebookShareTask implements Runnable {
    final ShareFacebook facebook;
    final Hashtable params;

    FacebookShareTask(ShareFacebook facebook, Hashtable params) {
        this.facebook = facebook;
        this.params = params;
    }

    public void run() {
        //获取自定义分享的模式：0为WEB，1为NATIVE
        int shareMode = 0;
        // Only behaviorType "1" selects native mode; a missing or empty value, an unparsable one
        // (the exception is printed and ignored) or any other number such as "2" keeps WEB.
        String behaviorType = (String) params.get("behaviorType");
        if (behaviorType != null && behaviorType.length() != 0) {
            try {
                int mode = Integer.parseInt(behaviorType);
                if (mode == 1) {
                    shareMode = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取分享的是分享链接还是图片
        String type = (String) params.get("shareType");
        // A missing shareType is rejected before the share mode is set, but an unknown shareType
        // is rejected only after setShareMode has already run.
        if (type == null || type.length() == 0) {
            ShareFacebook.shareResult(1, "only support share weblink");
            return;
        }
        if (shareMode == 0) {
            FacebookHelper.setShareMode(ShareDialog.Mode.WEB);
            Cocos2dxHelper.nativeLogToEngine("Facebook share:mode WEB!");
        } else {
            FacebookHelper.setShareMode(ShareDialog.Mode.NATIVE);
            Cocos2dxHelper.nativeLogToEngine("Facebook share:mode NATIVE!");
        }
        // Only webLink is required; title, description and thumbnail path are passed on even when
        // null.
        if (type.equals("weblink")) {
            String webLink = (String) params.get("webLink");
            String title = (String) params.get("linkTitle");
            String desc = (String) params.get("linkMsg");
            String imagePath = (String) params.get("thumbPath");

            if (webLink == null || webLink.length() == 0) {
                Cocos2dxHelper.LogToEngine("share info error");
                ShareFacebook.shareResult(1, "share info error");
                return;
            }
            FacebookHelper.shareLink(ShareFacebook.activity,
                    webLink, title, desc, imagePath, new ShareLinkCallback(this));
        } else if (type.equals("image")) {
            String image = (String) params.get("imagePath");
            if (image != null && image.length()!= 0 ) {
                // 分享本地文件
                File imageFile = new File(image);
                // The path is used as given with no prefix added; it must exist and decode to a
                // bitmap, and each failure reports code 1 with the path in the message.
                if (!imageFile.exists()) {
                    ShareFacebook.shareResult(1, "image file not exist, remember to use fullpath!:" + image);
                    return;
                }
                Bitmap bitmap = BitmapDecoder.decodeBitmap(image);
                if (null == bitmap) {
                    ShareFacebook.shareResult(1, "is not a bitmap file!:" + image);
                    return;
                }
                FacebookHelper.sharePhoto(ShareFacebook.activity, bitmap, new SharePhotoCallback(this));
            } else {
                ShareFacebook.shareResult(1, "share info error");
            }
        } else {
            ShareFacebook.shareResult(1, "only support share weblink or image");
        }
    }
}
