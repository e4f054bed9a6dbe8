package com.renletra.misc;

public class DebugConfig {

    /**
     * Gates every Logger call. Logging is on unless this is set to false.
     */
    public static boolean enabled = true;

}
