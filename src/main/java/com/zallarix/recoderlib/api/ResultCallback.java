package com.zallarix.recoderlib.api;

/**
 * Receives the outcome of an inline recording started with RecorderLauncher.attachToLayout.
 */
public interface ResultCallback {

    /**
     * @param status status=-1则表示因时间太短等原因录制失败;status = 0，则表示成功录制完毕
     */
    void onResult(int status);
}
