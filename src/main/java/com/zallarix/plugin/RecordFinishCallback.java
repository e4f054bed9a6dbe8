/*
 * Finishes a non-full-screen micro-video recording started by MicroVideoRecordTask: it stops and
 * drops the shared RecorderLauncher, removes the touch-blocking overlay, then reports through
 * ShareDYModule.miscResult using the task's result map. Recorder code 0 is success, after
 * optionally making a thumbnail and copying the video to the album; any other code is reported as
 * a cancel with code 2.
 */
package com.zallarix.plugin;

import android.graphics.Bitmap;

import com.zallarix.recoderlib.api.ResultCallback;
import com.evtevel.extend.BitmapDecoder;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxHelper;

class RecordFinishCallback implements ResultCallback {
    final MicroVideoRecordTask task;
    final Hashtable params;

    RecordFinishCallback(MicroVideoRecordTask task, Hashtable params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public void onResult(int code) {
        // Cleanup runs before the code check, so a failed or cancelled recording also releases the
        // recorder and overlay, letting the next request rebuild both.
        if (ShareDYModule.m_recorderManager != null) {
            ShareDYModule.m_recorderManager.stop();
            ShareDYModule.m_recorderManager = null;
        }
        if (task.module.relativeLayout != null) {
            if (task.module.frameLayout != null)
                task.module.frameLayout.removeView(task.module.relativeLayout);
            task.module.relativeLayout = null;
            task.module.frameLayout = null;
        }
        if (code == 0) {

            // 取封面缩图
            if (null != ShareDYModule.thumbnailPath && ShareDYModule.thumbnailPath.length() > 0) {
                Bitmap bmp = Cocos2dxHelper.createVideoThumbnail(ShareDYModule.videoPath, 1, ShareDYModule.thumbnailPath);
                if (null != bmp) {
                    // The returned bitmap is not kept, so it is recycled at once to free its
                    // memory.
                    bmp.recycle();
                }
            }
            // 保存到相册
            if (ShareDYModule.saveToAlbum) {
                File vFile = new File(ShareDYModule.videoPath);
                if (vFile.exists()) {
                    boolean saveRet = BitmapDecoder.saveVideoToAlbum(ShareDYModule.activity, vFile);
                    if (!saveRet) {
                        // 保存失败
                        Cocos2dxHelper.nativeLogToEngine("Error--small video record:can not save video to album!");
                    }
                }
            }
            params.put("errMsg", "Success!");
            params.put("videoPath", ShareDYModule.videoPath);
            ShareDYModule.miscResult(0, params);
        } else {
            params.put("errMsg", "Cancel!");
            params.put("videoPath", "");
            ShareDYModule.miscResult(2, params);
        }
    }
}
