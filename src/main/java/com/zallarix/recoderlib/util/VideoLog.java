/*
 * Sends debug and error messages to the Android log under one shared tag.
 */
package com.zallarix.recoderlib.util;

import android.util.Log;

public class VideoLog {

    public static void logDebug(String message){
        Log.d("VideoRecorder : ", message);
    }

    public static void logError(String message){
        Log.e("VideoRecorder : ", message);
    }

}
