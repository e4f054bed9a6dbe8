/*
 * Turns the licensing result into the four values passed to
 * Cocos2dxHelper.schedulerRequestUrlsFromGPCallback, reporting once per outcome call. Only allow
 * with at least one expansion entry sets allowed to true and fills the URLs, names and sizes. In
 * every other outcome urls holds one diagnostic message in slot 0, and the name and size arrays
 * stay as the empty ones set in the constructor.
 */
package org.evtevel.lib;

class LicenseResultCallback implements com.google.android.vending.licensing.LicenseCheckerCallback {
    final LicenseCheckTask task;
    boolean allowed;
    String[] urls;
    String[] urlNames;
    long[] urlValues;
    final com.google.android.vending.licensing.APKExpansionPolicy licenseChecker;

    LicenseResultCallback(LicenseCheckTask licenseCheckTask, com.google.android.vending.licensing.APKExpansionPolicy checker) {
        this.task = licenseCheckTask;
        this.licenseChecker = checker;
        this.allowed = false;
        this.urls = new String[1];
        this.urls[0] = "";
        this.urlNames = new String[]{};
        this.urlValues = new long[]{};
    }

    @Override
    public void allow(int reason) {
        // Index i of the policy gives a matching URL, file name and size, so the three arrays stay
        // parallel. For example, a count of 2 yields three arrays of length 2.
        int count = licenseChecker.getExpansionURLCount();
        if (count != 0) {
            this.urls = new String[count];
            this.urlNames = new String[count];
            this.urlValues = new long[count];
            for (int i = 0; i < count; i++) {
                this.urls[i] = licenseChecker.getExpansionURL(i);
                this.urlNames[i] = licenseChecker.getExpansionFileName(i);
                this.urlValues[i] = licenseChecker.getExpansionFileSize(i);
            }
            this.allowed = true;
        } else {
            // A license allowed with no expansion entries still reports false, with the reason
            // code in the message.
            this.urls[0] = "GooglePlay LicenseChecker:allow! but urls count is 0! reason:" + reason;
        }

        Cocos2dxHelper.schedulerRequestUrlsFromGPCallback(this.allowed, this.urls, this.urlNames, this.urlValues);
    }

    @Override
    public void dontAllow(int reason) {
        this.urls[0] = "GooglePlay LicenseChecker:dontAllow! reason:" + reason;
        Cocos2dxHelper.schedulerRequestUrlsFromGPCallback(this.allowed, this.urls, this.urlNames, this.urlValues);
    }

    @Override
    public void applicationError(int errorCode) {
        this.urls[0] = "GooglePlay LicenseChecker:applicationError! errorCode:" + errorCode;
        Cocos2dxHelper.schedulerRequestUrlsFromGPCallback(this.allowed, this.urls, this.urlNames, this.urlValues);
    }
}
