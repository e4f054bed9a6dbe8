package org.evtevel.lib;

import android.provider.Settings;

final class LicenseCheckTask implements Runnable {
    final String salts;
    final String publicKey;

    LicenseCheckTask(String salts, String publicKey) {
        this.salts = salts;
        this.publicKey = publicKey;
    }

    @Override
    public void run() {
        // getBytes uses the platform charset, so the length is counted in bytes rather than
        // characters. 20 ASCII characters pass, while a non-ASCII character counts as several
        // bytes.
        byte[] randBytes = salts.getBytes();
        if (randBytes.length != 20) {
            String[] msgs = {"the length of the param salts is not be 20!"};
            Cocos2dxHelper.schedulerRequestUrlsFromGPCallback(false, msgs, new String[0], new long[0]);
        } else {
            String seedString = Settings.Secure.getString(Cocos2dxHelper.sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            com.google.android.vending.licensing.AESObfuscator deviceId = new com.google.android.vending.licensing.AESObfuscator(
                randBytes, Cocos2dxHelper.sActivity.getPackageName(), seedString);
            com.google.android.vending.licensing.APKExpansionPolicy checker = new com.google.android.vending.licensing.APKExpansionPolicy(Cocos2dxHelper.sActivity, deviceId);
            checker.resetPolicy();
            com.google.android.vending.licensing.LicenseChecker checker2 = new com.google.android.vending.licensing.LicenseChecker(Cocos2dxHelper.sActivity, checker, publicKey);
            checker2.checkAccess(new LicenseResultCallback(this, checker));
        }
    }
}
