/*
 * Receives face-scan events and relays them. onProcess reports each processed result to the engine
 * as a success, and onFail reports a cancellation. Both onSuccess and onFail tear down the shared
 * FaceScanManager and return focus to the GL surface.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import zxing.common.ProcessResultListener;
import zxing.facescan.FaceScanListener;

class FaceScanCallback implements FaceScanListener {
    final FaceScanManager owner;

    FaceScanCallback(FaceScanManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Bitmap result) {
        Cocos2dxHelper.nativeLogToEngine("FaceScanView onSuccess!");
        if (FaceScanManager.instance != null) {
            FaceScanManager.instance.release();
            // Clearing the static instance makes the next getInstance call build a fresh manager
            // instead of reusing the released one.
            FaceScanManager.instance = null;
        }
        Cocos2dxActivity.getGLSurfaceView().requestFocus();
    }

    @Override
    public void onProcess(String operated, ProcessResultListener listener) {
        Cocos2dxHelper.nativeLogToEngine("FaceScanView onProcess:" + operated);
        owner.notifyResult(true, operated);
        if (listener != null) {
            // The listener is always told true here, whatever the result string is.
            listener.onResult(true);
        }
    }

    @Override
    public void onFail() {
        owner.notifyResult(false, "Cancel!");
        Cocos2dxHelper.nativeLogToEngine("FaceScanView onFail!");
        if (FaceScanManager.instance != null) {
            FaceScanManager.instance.release();
            FaceScanManager.instance = null;
        }
        Cocos2dxActivity.getGLSurfaceView().requestFocus();
    }
}
