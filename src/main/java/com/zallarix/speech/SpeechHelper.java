package com.zallarix.speech;

import android.content.Context;

/**
 * Gives the voice-message engine its context.
 */
public class SpeechHelper {

    public static void init(Context context) {
        SimpleSpeechEngineJava.getInstance().context = context.getApplicationContext();
    }
}
