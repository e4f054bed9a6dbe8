/*
 * Handles messages sent from the web page through the WVJB bridge. A JSON object whose func is
 * imgview opens the image browser at the requested picture and answers the page with that same
 * object. Every other message is passed to the engine under a numeric callback ID. The page's
 * callback is kept in FriendsWebViewClient.sCallbacks so the reply can be matched later.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zallarix.lib.cache.BitmapCache;
import com.zallarix.lib.showlargeimage.WVJBWebViewClient;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.zallarix.lib.showlargeimage.showimage.ImageBrowser;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;

import java.util.ArrayList;

import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageViewJsHandler implements WVJBWebViewClient.WVJBHandler {
    /**
     * Reused across calls: it is cleared and refilled on each showImages call, then handed to the
     * image browser.
     */
    private ArrayList<OnImageInfo> imageList;

    @Override
    public void request(Object data, WVJBWebViewClient.WVJBResponseCallback responseCallback) {

        Cocos2dxHelper.LogToEngine("js to android: " + data.toString());
        // Set as soon as the imgview branch is taken, so a JSON error after that point still stops
        // the message from being forwarded.
        boolean skip = false;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (json.has("func")) {
                try {
                    if (json.getString("func").equals("imgview")) {
                        skip = true;
                        JSONObject jData = json.getJSONObject("data");
                        int now = jData.getInt("now");
                        JSONArray jImgs = jData.getJSONArray("imgs");
                        String imgs[] = new String[jImgs.length()];
                        for (int i = 0; i < jImgs.length(); i++) {
                            // The cast requires every entry in imgs to be a string; any other type
                            // throws ClassCastException, which is not caught here.
                            imgs[i] = (String) jImgs.get(i);
                        }
                        showImages(imgs, null, now);
                        responseCallback.callback(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Cocos2dxHelper.LogToEngine("Exception-->js to android: " + e.getMessage());
                }
            }
        }
        // anything not handled here is forwarded to the script side
        if (!skip){
            if(FriendsWebViewClient.sCallbacks != null) {
                // The callback is stored under the ID before the data is sent, so the matching
                // reply can look it up by that ID.
                FriendsWebViewClient.sCallbacks.put(FriendsWebViewClient.sCallbackId, responseCallback);
                // Type codes tell the engine how to read the text: 0 for Integer, 1 for String,
                // and 2 for a JSON object or array. Any other type stores the callback and uses up
                // an ID without sending anything.
                if (data instanceof Integer) {
                    Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.sCallbackId, 0, data.toString());
                } else if (data instanceof String) {
                    Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.sCallbackId, 1, data.toString());
                } else if (data instanceof JSONObject) {
                    Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.sCallbackId, 2, data.toString());
                } else if (data instanceof JSONArray) {
                    Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.sCallbackId, 2, data.toString());
                }
                FriendsWebViewClient.sCallbackId++;
                // The ID wraps to zero once it reaches Integer.MAX_VALUE, so it never overflows to
                // a negative value.
                if (FriendsWebViewClient.sCallbackId >= Integer.MAX_VALUE) {
                    FriendsWebViewClient.sCallbackId = 0;
                }
            }
            else {
                Cocos2dxHelper.LogToEngine("Error：FriendsWebViewClient-->request s_callbacks is null!");
            }
        }
    }

    private void showImages(String[] imgsUrl, View cell, int idx) {
        if (imageList == null) {
            imageList = new ArrayList<OnImageInfo>();
        } else {
            imageList.clear();
        }
        int w = DensityUtil.dp2px(80.0F);
        int h = DensityUtil.dp2px(80.0F);
        // open is the browser's start index after empty URLs are dropped; for example, URLs a,
        // empty, c with idx 2 give open 1, which still points at c.
        int open = idx;
        for (int i = 0; i < imgsUrl.length; i++) {
            if (TextUtils.isEmpty(imgsUrl[i])) {
                if (i < idx) {
                    open--;
                }
                continue;
            }
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.smallUrl = imgsUrl[i];
            imageInfo.url = imgsUrl[i];
            // objId keeps the original position in the input, counting skipped entries.
            imageInfo.objId = i;
            imageList.add(imageInfo);

            String url = com.nostra13.universalimageloader.b.i.a(imgsUrl[i], 0);
            // The cache key ties the URL to a size of 80dp by 80dp.
            url = MemoryCacheUtils.generateKey(url, new ImageSize(w, h));
            imageInfo.cacheUrl = url;
            if (idx == i) {
                Bitmap bitmap = BitmapCache.getInstance().get(url);
                // On a cache miss, the bitmap shown in the given cell, if there is one and it is
                // not recycled, is put in the cache under the same key.
                if (bitmap == null && cell != null) {
                    ImageView iView = (ImageView) cell;
                    Drawable drawable = iView.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        BitmapCache.getInstance().put(url, bitmap);
                    }
                }
            }
        }

        ImageBrowser.open(Cocos2dxHelper.getActivity(), BrowserLargeImageActivity.class, imageList, open);

    }
}
