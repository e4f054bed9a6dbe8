/*
 * Wraps a small-video recorder for the engine. doMiscFunc posts a MicroVideoRecordTask to the main
 * thread, and the outcome arrives in the static onActivityResult for request code 23, which reads
 * small_recorder_result from the returned intent. On success it may write a thumbnail and copy the
 * video to the album, then reports code 0 with the path through miscResult; any other outcome
 * reports code 2. videoPath, thumbnailPath and saveToAlbum must hold the current recording's
 * values before that result arrives.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.recoderlib.api.RecorderLauncher;
import com.evtevel.extend.BitmapDecoder;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

public class ShareDYModule implements InterfaceShare{
	static Activity activity = null;
    private static ShareDYModule instance = null;
    protected static boolean debugEnabled = false;
    static String videoPath = null;
    static String thumbnailPath = null;
    static boolean saveToAlbum = false;
    public static RecorderLauncher m_recorderManager = null;
    FrameLayout frameLayout = null;
    RelativeLayout relativeLayout = null;

    public ShareDYModule(Context context) {
    	activity = (Activity)context;
    	instance = this;
    }
    
    public static void LogD(String msg) {
        if (debugEnabled) {
            Log.d("ShareDYModule", msg);
        }
    }
    
	@Override
	public void login(Hashtable<String, String> cpInfo) {}

	@Override
	public void logout() {}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked " + devInfo.toString());
        
	}

	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("share invoked " + shareInfo.toString());        

    }
	
	@Override
	public void setDebugMode(boolean debug) {
        debugEnabled = debug;
	}

	@Override
	public String getSDKVersion() {
		return "2.9.4";
	}
	
	@Override
	public String getPluginVersion() {
		return "0.5.0";
	}
	
	public static void shareResult(final int ret,final String msg){
    	if(instance == null){
    		Cocos2dxHelper.LogToEngine("ShareQQ-->shareResult:Error,mShareAdapter is null!");
    	}
    	else{
    		ShareWrapper.onShareResult(instance, ret, msg);
    		LogD("ShareToQQ result : " + ret + " msg : " + msg);
    	}   	
    }

	@Override
	public void doMiscFunc(Hashtable<String, String> miscInfo) {
		// Returns at once; the outcome comes later through onActivityResult.
		PluginWrapper.runOnMainThread(new MicroVideoRecordTask(this, miscInfo));
	}
	
	static public void onResume(){
	}
	
	static public void onPause(){
	}
	
	static public void onDestroy(){
		// After the first clear, later onDestroy calls find null and do nothing.
		if (m_recorderManager != null){
			m_recorderManager.stop();
			m_recorderManager = null;
		}
	}
	
	public static void miscResult(final int ret,final Hashtable<String,String> msg){
    	if(instance != null){
    		ShareWrapper.onMiscResult(instance, ret, msg);
    		LogD("ShareWeibo result : " + ret);
    	}
    }
	
	static public void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
		case 23:{
			Hashtable<String,String> resultInfo = new Hashtable<String,String>();
			// -1 is the value for both a missing extra and a missing intent, so only an explicit 0
			// counts as success.
			int saveResult = -1;
			if(data != null){
				saveResult = data.getIntExtra("small_recorder_result", -1);
				if (saveResult == 0){
					//recorder success
					if(thumbnailPath != null && thumbnailPath.length() > 0){
						Bitmap bitmap =  Cocos2dxHelper.createVideoThumbnail(videoPath, 0, thumbnailPath);
						if(bitmap != null)
							bitmap.recycle();
					}
					if (saveToAlbum){
						File videoFile = new File(videoPath);
						if (videoFile.exists()){
							// A failed album copy is only logged and does not change the success
							// result.
							if(!BitmapDecoder.saveVideoToAlbum(activity, videoFile)){
								Cocos2dxHelper.nativeLogToEngine("Error--small video record:can not save video to album!");
							}
						}
					}
					resultInfo.put("errMsg", "Success!");
					resultInfo.put("videoPath",videoPath);
					miscResult(0, resultInfo);
				}
				else 
				{
					// Any non-zero result, such as -1 from a missing extra, reports code 2 with an
					// empty path.
					resultInfo.put("errMsg", "Cancel!");
					resultInfo.put("videoPath","");
					miscResult(2, resultInfo);
				}
			}
			else{
				resultInfo.put("errMsg", "Cancel!");
				resultInfo.put("videoPath","");
				miscResult(2, resultInfo);
			}
			break;
			}
		default:
			break;
		}
	}

}
