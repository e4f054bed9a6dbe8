/*
 * Gathers mail fields from MailShare's params, resolves an optional attachment to a content or
 * file Uri, and hands everything to MailShare.sendBySystem. Recipient lists are
 * semicolon-separated strings; a named attachment that does not exist stops the send.
 */
package com.zallarix.plugin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.evtevel.lib.Cocos2dxHelper;

class SystemMailSender implements Runnable {
    final MailShare mailShare;

    SystemMailSender(MailShare mailShare) {
        this.mailShare = mailShare;
    }

    public void run() {
        // parse and set recipient("receivers","ccs","bccs")
        String receivers = (String) this.mailShare.shareParams.get("receivers");
        // Each list splits on ';', e.g. "a;b;" gives two entries because split drops trailing
        // empty strings; a missing key gives null rather than an empty array.
        String[] tos = receivers != null ? receivers.split(";") : null;
        receivers = (String) this.mailShare.shareParams.get("ccs");
        String[] ccs = receivers != null ? receivers.split(";") : null;
        receivers = (String) this.mailShare.shareParams.get("bccs");
        String[] bccs = receivers != null ? receivers.split(";") : null;
        // get title,message,image
        String subject = (String) this.mailShare.shareParams.get("subject");
        String message = (String) this.mailShare.shareParams.get("body");
        String imagePath = (String) this.mailShare.shareParams.get("image");
        String fileType = (String) this.mailShare.shareParams.get("imageType");
        // handle image file
        Intent intent = new Intent();
        // Stays null when no image is given, so the mail goes without an attachment.
        Uri attachment = null;
        if (imagePath != null && imagePath.length() > 0) {
            // A path not starting with '/' is taken as relative to Cocos2dxHelper.sResourcePath,
            // so "img/a.png" becomes sResourcePath + "img/a.png".
            File userAttachFile = new File(imagePath.startsWith("/") ? imagePath : Cocos2dxHelper.sResourcePath + imagePath);
            // On a missing file run logs and returns, so no mail is composed and no result is
            // reported.
            if (!userAttachFile.exists()) {
                Cocos2dxHelper.nativeLogToEngine("Error file not exist:" + imagePath);
                // not exist and break it
                return;
            }
            // on Android 7.0+ with targetSdkVersion >= 24 use FileProvider.getUriForFile(),
            // otherwise use Uri.fromFile()
            ApplicationInfo appInfo = MailShare.activity.getApplicationInfo();
            int targetSdkVersion = appInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The FileProvider authority is the package name plus ".fileprovider", and the
                // read-URI grant flag is added only on this branch.
                attachment = FileProvider.getUriForFile(MailShare.activity, MailShare.activity.getPackageName() +
                        ".fileprovider", userAttachFile);
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                attachment = Uri.fromFile(userAttachFile);
            }
        }
        // send!
        this.mailShare.sendBySystem(MailShare.activity, tos, ccs, bccs,
                subject, message, attachment, fileType);
    }
}
