package com.zallarix.recoderlib.util;

import java.io.Serializable;

/**
 * Settings of one recording, handed to RecorderActivity as the "recorder_paras" extra. Callers set
 * the path and the time; the encoder settings keep their defaults.
 */
public class RecordParameters implements Serializable {

    private String recorderPath = null;
    /**
     * Maximum length in seconds.
     */
    private int recorderTime = 10;
    private String videoOutputFormat = "mp4";
    private int audioSamplingRate = 44100;
    /**
     * Below 0 leaves the quality to the bit rate.
     */
    private double videoQuality = -1;
    private int audioBitrate = 64000;
    private int videoBitrate = 500000;
    private double videoFrameRate = 30;

    public void setRecorderPath(String recorderPath) {
        this.recorderPath = recorderPath;
    }

    public String getRecorderPath() {
        return recorderPath;
    }

    public void setRecorderTime(int recorderTime) {
        this.recorderTime = recorderTime;
    }

    public int getRecorderTime() {
        return recorderTime;
    }

    public String getVideoOutputFormat() {
        return videoOutputFormat;
    }

    public int getAudioSamplingRate() {
        return audioSamplingRate;
    }

    public double getVideoQuality() {
        return videoQuality;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public double getVideoFrameRate() {
        return videoFrameRate;
    }
}
