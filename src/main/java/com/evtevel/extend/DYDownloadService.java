/*
 * Android service that takes download requests through intents. onStart reads the URL list,
 * destination directory, file names, resume flag, notification texts and icon from the extras, can
 * rewrite every URL's host to a given ip, and passes everything to startDownload, which runs a
 * DownloadTask on a new thread. When a required extra is missing, the engine gets a failure
 * callback and then the all-finished callback. The notification manager created in onCreate
 * cancels the progress notification on each start and on destroy.
 */
package com.evtevel.extend;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;

import org.evtevel.lib.Cocos2dxHelper;

@SuppressLint("HandlerLeak")
public class DYDownloadService extends Service {
	
	/**
	 * Shared by all instances. startDownload starts a new task only while this is false;
	 * DownloadTask sets it while it runs.
	 */
	public static boolean downloading = false;
	Handler handler;
	NotificationManager notificationManager;
	Notification.Builder notificationBuilder;
	
    public DYDownloadService(){
    	handler = new DownloadHandler(this);
    }
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	Log.d("System.out", "DYDownloadService onStart");
    	// The manager is null before onCreate and after onDestroy, so it is checked before
    	// cancelling a leftover notification.
    	if(notificationManager!=null)
    		notificationManager.cancel(DownloadHandler.NOTIFICATION_ID);//参数为当前通知的唯一的ID
    	if(intent==null)
    		return;
    	// Only start_type 200 starts a download; a missing extra (0) or any other value reaches
    	// default and does nothing.
    	int startType = intent.getIntExtra("start_type", 0);
    	switch (startType) {
			case 200:
				String []fileList = intent.getStringArrayExtra("download_list");
				String dstFileName = intent.getStringExtra("download_dst");
				boolean canResume = intent.getBooleanExtra("can_resume", false);

				String prompt = intent.getStringExtra("progress_text");
				String success_with_mark_title = intent.getStringExtra("success_title");
				String success_with_mark_msg = intent.getStringExtra("success_msg");
				String fail_title_center = intent.getStringExtra("failed_title");
				String fail_msg_center = intent.getStringExtra("failed_msg");
				int icon_res = intent.getIntExtra("icon_num", 0);
				
				String fileName[] = intent.getStringArrayExtra("fileName_list");
				
				// The engine gets one failure with an empty name and code -1, then the finish
				// callback, so it does not keep waiting.
				if(fileList == null || dstFileName == null||fileName==null){
					Cocos2dxHelper.downloadFailOneCallback("", "error:fileList == null || dstFileName == null||fileNameList==null", -1);
					Cocos2dxHelper.downloadAllFinishCallback();
					return;
				}
				// swap the host of every download address for the given ip
				String curIP = intent.getStringExtra("ip");
				if(curIP!=null){
					// An empty ip or an empty list leaves the URLs untouched. The host comes from
					// the first URL only: if it is H and ip is N, replace turns every H inside
					// every URL into N.
					if(curIP.length() != 0&&fileList.length>0){
						String oldIP ="";
						oldIP = BitmapDecoder.parseHost(fileList[0]);
						if(oldIP.length()>0){
							try {
								InetAddress.getByName(oldIP);
							} catch (Exception e) {
								// A lookup failure is only logged and does not stop the rewrite.
								Cocos2dxHelper.nativeLogToEngine("DYDownloadService-->Exception:"+e.getMessage());
							}
						}
						String newAddrAry[] = new String[fileList.length]; 
						for(int i=0;i<fileList.length;i++){
							// When no host could be parsed, each URL is copied unchanged.
							newAddrAry[i] = oldIP.length()>0 ? fileList[i].replace(oldIP, curIP) : fileList[i];
						}
						if(newAddrAry!=null)
							fileList = newAddrAry;
					}
				}
				startDownload(fileList, dstFileName, canResume, prompt, success_with_mark_title, success_with_mark_msg, fail_title_center, fail_msg_center, icon_res, fileName);
				break;
	
			default:
				break;
		}
    }

    @Override
	public void onCreate() {

		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new Notification.Builder(this);
	}
    
    /**
     * 在服务销毁的时候确定清掉通知
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		if(notificationManager!=null)
			notificationManager.cancel(DownloadHandler.NOTIFICATION_ID);
		
		notificationManager = null;
		notificationBuilder = null;
	}
	
	private void startDownload(String[] downloadList, String dstDir, boolean canResumeFromErrorPoint,
    		String progressText, String alert_title, String alert_message, String alert_title_error, String alert_message_error, int icon_num, final String[]fileNameList){
		// A request that arrives while a download is running is dropped without any callback.
		if (!downloading) {
			// Appends a trailing slash when missing so file names can be joined straight onto the
			// directory.
			if(dstDir.charAt(dstDir.length()-1)!='/')
				dstDir += "/";
			File dstDirFile = new File(dstDir);
			// mkdirs also creates any missing parent directories.
			if(!dstDirFile.exists())
				dstDirFile.mkdirs();
			new Thread(new DownloadTask(this, downloadList, progressText, icon_num, fileNameList,dstDir, 
					canResumeFromErrorPoint, alert_title, alert_message, alert_title_error, alert_message_error)).start();
		}
	}
}
