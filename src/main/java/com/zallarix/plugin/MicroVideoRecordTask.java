/*
 * Handles a micro-video recording request: it stores the output path, thumbnail path and album
 * flag in ShareDYModule statics, ensures the output directory exists, caps the duration and starts
 * a RecorderLauncher. Full-screen mode launches the recorder on its own; otherwise a full-screen
 * overlay inside the Cocos2dx frame layout hosts it, and RecordFinishCallback later removes the
 * overlay, reads the same statics and reports. Parameter errors report code 1 with errMsg and an
 * empty videoPath.
 */
package com.zallarix.plugin;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zallarix.recoderlib.api.RecorderLauncher;
import com.zallarix.recoderlib.api.ResultCallback;
import com.zallarix.recoderlib.util.RecordParameters;

import java.io.File;
import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

//处理录制小视频的请求
class MicroVideoRecordTask implements Runnable {
    final ShareDYModule module;
    final Hashtable params;

    MicroVideoRecordTask(ShareDYModule module, Hashtable params) {
        this.module = module;
        this.params = params;
    }

    public void run() {

        // Handed to RecordFinishCallback on the overlay path, which fills it with the final
        // result.
        Hashtable<String, String> resultMap = new Hashtable<String, String>();

        String type = (String) this.params.get("type");
        // A null type is rejected, while any type other than recordMicroVideo returns with no
        // report.
        if (null == type) {
            resultMap.put("errMsg", "empty valid type");
            resultMap.put("videoPath", "");
            ShareDYModule.miscResult(1, resultMap);
            return;
        }

        //录制小视频
        if (type.equals("recordMicroVideo")) {
            //保存到相册
            String save = (String) this.params.get("saveAlbum");
            // This method only ever sets the flag to true and never back to false, so a true value
            // carries into later recordings.
            if (null != save && save.equals("1")) {
                ShareDYModule.saveToAlbum = true;
            }
            //是否全屏
            boolean is_full_screen = false;
            save = (String) this.params.get("fullscreen");
            if (null != save && save.equals("1")) {
                is_full_screen = true;
            }
            //录像存储路径
            ShareDYModule.videoPath = (String) this.params.get("videoPath");
            if (null == ShareDYModule.videoPath || ShareDYModule.videoPath.length() == 0) {
                resultMap.put("errMsg", "params error:videoPath null");
                resultMap.put("videoPath", "");
                ShareDYModule.miscResult(1, resultMap);
                return;
            }
            // 检测文件夹存在否
            int index = ShareDYModule.videoPath.lastIndexOf("/");
            if (index > -1) {
                String dirs = ShareDYModule.videoPath.substring(0, index);
                File fDirs = new File(dirs);
                if (!fDirs.exists()) {
                    if (!fDirs.mkdirs()) {
                        // 创建中途失败
                        Cocos2dxHelper.nativeLogToEngine("Error->createMicroVideo:can not create dirs:"
                                + fDirs.getAbsolutePath());
                        return;
                    }
                }
            }

            int time = 10;
            save = (String) this.params.get("recordTime");
            if (null != save && save.length() > 0) {
                // Fractions are truncated and values above 10 are capped, e.g. "7.9" gives 7 and
                // "25" gives 10; without recordTime the duration stays 10.
                float seconds = Float.valueOf(save);
                time = (int) seconds > 10 ? 10 : (int) seconds;
            }

            ShareDYModule.thumbnailPath = (String) this.params.get("saveThumbPath");

            RecordParameters recordParams = new RecordParameters();
            //设置录制路径
            recordParams.setRecorderPath(ShareDYModule.videoPath);
            //设置录制时长
            recordParams.setRecorderTime(time);

            if (is_full_screen) {

                // This launcher is neither stored nor given a result callback, so nothing in this
                // class reports the outcome of a full-screen recording.
                RecorderLauncher manager = new RecorderLauncher();
                manager.launch(ShareDYModule.activity, recordParams);
            } else {
                // A launcher still attached is reused, so attachToLayout releases its recorder first.
                if (ShareDYModule.m_recorderManager == null) {
                    ShareDYModule.m_recorderManager = new RecorderLauncher();
                }
                // The activity must be a Cocos2dxActivity, since its frame layout hosts the
                // overlay.
                Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) ShareDYModule.activity;
                if (module.frameLayout == null) {
                    module.frameLayout = cocos2dxActivity.getFrameLayout();
                }
                // The overlay is built only when none exists; RecordFinishCallback removes it and
                // nulls both layout fields, so the next recording rebuilds it.
                if (module.relativeLayout == null) {
                    //创建一个RelativeLayout布局
                    module.relativeLayout = new RelativeLayout(ShareDYModule.activity);
                    //设置RelativeLayout代表整个屏幕
                    ViewGroup.LayoutParams rl_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    module.relativeLayout.setLayoutParams(rl_params);
                    //避免点到界面上其它控件
                    module.relativeLayout.setOnTouchListener(new TouchConsumeListener(this));
                    //将RelativeLayout放到屏幕上
                    module.frameLayout.addView(module.relativeLayout);
                    module.frameLayout.requestLayout();
                }
                // 录制完成后返回两个参数
                //      errMsg:[String] 错误信息
                //      videoPath:[String] 录制的小视频保存路径
                //
                ResultCallback resultCallback = new RecordFinishCallback(this, resultMap);
                //在布局上启动自定义录制
                ShareDYModule.m_recorderManager.attachToLayout(ShareDYModule.activity,
                        module.relativeLayout, resultCallback, recordParams);
            }
        }
    }
}
