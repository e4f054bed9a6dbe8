/*
 * Holds one download progress value and passes it to native code when run.
 */
package org.evtevel.lib;

final class DownloadProgressTask implements Runnable {
    final float progress;

    DownloadProgressTask(float progress) {
        this.progress = progress;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeDownloadOnProgress(this.progress);
    }
}
