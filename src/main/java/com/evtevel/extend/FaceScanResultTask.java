/*
 * Carries a face-scan outcome to the GL thread, where run passes the success flag and message to
 * the engine through nativeOnFaceScanCallback.
 */
package com.evtevel.extend;

import org.evtevel.lib.Cocos2dxHelper;

class FaceScanResultTask implements Runnable {
    final FaceScanManager owner;
    final boolean success;
    final String message;

    FaceScanResultTask(FaceScanManager owner, boolean success, String message) {
        this.owner = owner;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeOnFaceScanCallback(success, message);
    }
}
