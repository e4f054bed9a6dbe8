/*
 * Fetches the advertising ID on the thread that runs it and reports it to native code. The finally
 * block sends one callback, carrying either the ID or an "error:" message.
 */
package org.evtevel.lib;

final class AdvertisingIdTask implements Runnable {
    @Override
    public  void run() {
        boolean result = false;
        String strAdvID = "";
        try {
            com.evtevel.extend.AdvertisingIdInfo info = com.evtevel.extend.AdvertisingIdInfo.fetch(Cocos2dxHelper.sActivity);
            strAdvID = info.getId();

            result = true;
        } catch (Exception e){
            e.printStackTrace();
            strAdvID = "error:" + e.getMessage();
            result = false;
        } finally {
            Cocos2dxHelper.nativeGetAdvertisingIdCallback(result, strAdvID);
        }
    }
}
