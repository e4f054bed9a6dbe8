package com.zallarix.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Gives the voice-message engine its context, and on an Activity asks for the microphone
 * permission when it is not granted yet.
 */
public class SpeechHelper {

    public static void init(Context context) {
        SimpleSpeechEngineJava.getInstance().context = context.getApplicationContext();
        if (context instanceof Activity && ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }
}
