/*
 * Starts the FaceScanManager singleton with the activity held in Cocos2dxHelper.sActivity, cast to
 * Cocos2dxActivity.
 */
package org.evtevel.lib;

import com.evtevel.extend.FaceScanManager;

final class ExtendInitTask implements Runnable {
    @Override
    public void run() {
        FaceScanManager.getInstance().start((Cocos2dxActivity) Cocos2dxHelper.sActivity);
    }
}
