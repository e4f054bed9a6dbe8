package com.zallarix.speech;

import android.content.Context;

/**
 * Makes the voice-message engine at the game's start.
 */
public class SpeechHelper {

    public static void init(Context context) {
        SimpleSpeechEngineJava.getInstance();
    }
}
