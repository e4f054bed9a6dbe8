package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.evtevel.lib.Cocos2dxActivity;

/**
 * A web page's file chooser: opens the system picker for the game activity and hands the picked
 * files (or null when cancelled) to the page.
 */
public class FileChooserHelper {
    final ValueCallback<Uri[]> callback;

    FileChooserHelper(ValueCallback<Uri[]> callback) {
        this.callback = callback;
    }

    /** Starts the picker; false when no app can pick a file. */
    static boolean open(Cocos2dxActivity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        activity.fileChooser = new FileChooserHelper(callback);
        try {
            activity.startActivityForResult(params.createIntent(), Cocos2dxActivity.REQUEST_CODE_FILECHOOSER);
            return true;
        } catch (Exception e) {
            activity.fileChooser = null;
            return false;
        }
    }

    public void onActivityResult(int resultCode, Intent data) {
        boolean picked = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
        callback.onReceiveValue(picked ? new Uri[]{data.getData()} : null);
    }
}
