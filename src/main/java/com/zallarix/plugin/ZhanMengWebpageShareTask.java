/*
 * Shares a web link to ZhanMeng. It reads the game id, scene, title, text, link and thumbnail path
 * from params and validates them, then loads and size-checks the thumbnail. It sends a webpage
 * message through the shared ShareZhanMeng.mZmApi. Each early failure reports code 1 through
 * ShareZhanMeng.shareResult with a reason.
 */
package com.zallarix.plugin;

import android.graphics.Bitmap;

import com.zallarix.zm.authsdk.modelmsg.SendMessageToZM;
import com.zallarix.zm.authsdk.modelmsg.ZMMediaMessage;
import com.zallarix.zm.authsdk.modelmsg.ZMWebpageObject;
import com.zallarix.zm.authsdk.util.BitmapUtil;
import com.evtevel.extend.BitmapDecoder;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class ZhanMengWebpageShareTask implements Runnable {
	final ShareZhanMeng shareZhanMeng;
	final Hashtable params;
	
	ZhanMengWebpageShareTask(ShareZhanMeng shareZhanMeng, Hashtable params) {
		this.shareZhanMeng = shareZhanMeng;
		this.params = params;
	}
	
	@Override
	public void run() {
		// A gameid parameter overwrites the shared GAME_ID, and a non-numeric one sets it to -1.
		// An absent one keeps the previous value, and the share stops if that value is -1.
		String gameId = (String)params.get("gameid");
        try {
	        	if (gameId != null ) {
	        		ShareZhanMeng.GAME_ID =  Integer.parseInt(gameId);
	        	}
        }  catch (Exception e) {
        		ShareZhanMeng.GAME_ID = -1;
        }
        
        if (ShareZhanMeng.GAME_ID == -1) {
            ShareZhanMeng.shareResult( 1,"params error:game id not found!");
            return;
        }
        
        String shareScene = (String)params.get("shareScene");
        // A shareScene of "1" gives toFriend 0; an absent key or any other value gives 1.
        int toFriend = ((shareScene == null) ||  (!shareScene.equals("1"))) ? 1 : 0;
	    String feedScene = (String)params.get("shareScene");
	    // This reads the same shareScene key, so toFeed is true exactly when toFriend is 0.
	    boolean toFeed = ((feedScene == null) ||  (!feedScene.equals("1"))) ? false : true;
		String title = (String)params.get("linkTitle");
		String content = (String)params.get("shareText");
		String webpageUrl = (String)params.get("webLink");
		String localImgPath = (String)params.get("thumbPath");
	    // Relative paths are resolved against Cocos2dxHelper.sResourcePath. For example,
	    // "img/t.png" becomes sResourcePath + "img/t.png", while "/sdcard/t.png" is kept as it is.
	    if (localImgPath != null && !localImgPath.startsWith("/")) {
	        localImgPath = Cocos2dxHelper.sResourcePath + localImgPath;
	    }
		// Empty content or an empty link passes; only the title must be non-empty.
		if (title == null || content==null || webpageUrl == null || localImgPath == null || title.length() == 0) {
			ShareZhanMeng.shareResult(1, "params error!");
			return;
		}
	    
		Bitmap bmp = BitmapDecoder.loadBitmap(localImgPath);		
	    if (bmp == null) {
	    	ShareZhanMeng.shareResult(1, "thumb file not exist:"+localImgPath);
	        
	    	return;
	    }
	    //Begin to share with zhanmeng
		ZMWebpageObject webpage = new ZMWebpageObject();
		webpage.webpageUrl = webpageUrl;
		ZMMediaMessage msg = new ZMMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		
	    // The limit is 32768 bytes at 4 bytes per pixel, which is 8192 pixels. A 90x90 image gives
	    // 32400 and passes, while a 100x100 image gives 40000 and is rejected.
	    if(bmp.getWidth() * bmp.getHeight() * 4 > 32768) {
	    	ShareZhanMeng.shareResult(1, "image is too large");
	    	return;
	    }
	    msg.thumbData = BitmapUtil.bitmapToBytes(bmp,true);
	    SendMessageToZM.Req req = new SendMessageToZM.Req();
	    req.transaction = SendMessageToZM.buildTransaction("webpage");
	    req.message = msg;
	    // Scene 1 is chosen only when shareScene is "1"; otherwise the scene is 0.
	    req.scene = toFriend==1  ? 0 :  1;
	    req.isCanStayZm =  toFeed;
	    ShareZhanMeng.mZmApi.sendReq(req);
	}
}
