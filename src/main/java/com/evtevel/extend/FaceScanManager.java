/*
 * Hosts one face-scan view over the game's frame layout and forwards lifecycle and permission
 * events to it. start builds or reuses a full-screen layer that swallows touches, then launches
 * the scan view into it with fixed texts and a face processor, wired to FaceScanCallback. Results
 * reach the engine on the GL thread through notifyResult. release detaches the view and the layer,
 * and the static instance is cleared by destroy or by the callback.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zallarix.plugin.PluginWrapper;

import org.evtevel.lib.Cocos2dxActivity;
import zxing.facescan.FaceScanLauncher;
import zxing.more.CaptureView;
import zxing.more.ImageEditConfig;
import zxing.more.process.FaceProcessor;

public class FaceScanManager {
    /**
     * Package-visible so that FaceScanCallback can clear it; a null value makes every static
     * forwarding method below do nothing.
     */
    static FaceScanManager instance = null;

    private RelativeLayout layout = null;
    private FrameLayout parentView = null;
    private CaptureView faceScanView = null;

    private FaceScanManager() {
    }

    public static FaceScanManager getInstance() {
        if (instance == null) {
            instance = new FaceScanManager();
        }
        return instance;
    }

    public void start(Cocos2dxActivity activity) {
        parentView = activity.getFrameLayout();
        // Any earlier scan view is closed before a new one is launched, while an existing layer is
        // kept and reused.
        if (faceScanView != null) {
            faceScanView.close();
        }
        if (layout == null) {
            layout = new RelativeLayout(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            // TouchBlocker consumes all touches on this layer, so views beneath it get none while
            // scanning.
            layout.setOnTouchListener(new TouchBlocker(this));
            parentView.addView(layout);
        }

        ImageEditConfig config = new ImageEditConfig()
            .setTitle("请将面部对准框中参考线")
            .setHint("移动、旋转照片与参考线对准")
            .setProcessingText("人脸扫描中...")
            .setFailureText("AR形象创建失败，请重试")
            .disableCancel()
            .enableCancel()
            .setCompressFormat(Bitmap.CompressFormat.JPEG)
            .addProcessor(new FaceProcessor(256, 256));
        faceScanView = FaceScanLauncher.launch(activity, layout, config, new FaceScanCallback(this));
        parentView.requestLayout();
    }

    final void notifyResult(boolean success, String message) {
        // The result is posted to the GL thread rather than sent directly, so the engine receives
        // it on that thread.
        PluginWrapper.runOnGLThread(new FaceScanResultTask(this, success, message));
    }

    final void release() {
        if (faceScanView != null) {
            faceScanView.close();
            faceScanView = null;
        }
        if (layout != null) {
            // parentView is set by start, so release expects start to have run whenever a layer
            // exists.
            parentView.removeView(layout);
            layout = null;
        }
        parentView = null;
    }

    public static void pause() {
        if (instance != null && instance.faceScanView != null) {
            instance.faceScanView.onPause();
        }
    }

    public static void resume() {
        if (instance != null && instance.faceScanView != null) {
            instance.faceScanView.onResume();
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (instance == null || instance.faceScanView == null) {
            return;
        }
        instance.faceScanView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
