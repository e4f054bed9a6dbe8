package com.zallarix.audio.manager;

/**
 * Command, query and device codes shared by VoiceManager and the voice engine service.
 */
public class VoiceTypesDef {

    public static final int CMD_CODEC_RESET = 1;

    public static final int QUERY_PLAY_TIMESTAMP = 1;
    public static final int QUERY_AUDIO_PKT_STATE = 2;
    public static final int QUERY_HEARTBEAT_STATE = 3;
    public static final int QUERY_FILE_VERSION = 4;

    /**
     * Audio device changes, reported to the engine as DeviceResult(code, 0).
     */
    public static final int DEVICE_HEADSET_CONNECTED = 1;
    public static final int DEVICE_HEADSET_DISCONNECTED = 2;
    public static final int DEVICE_SCO_CONNECTED = 3;
    public static final int DEVICE_SCO_DISCONNECTED = 4;
}
