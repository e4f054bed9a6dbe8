/*
 * Abstract base for recorders that holds output settings such as container format, image size,
 * frame rate, codecs, bitrates and sample rate. It also holds option and metadata maps and the
 * running frame number and start time. Subclasses read these protected fields. The public setters
 * only store values without checks, so a value takes effect only when a subclass reads it.
 */
package com.zallarix.recoderlib.util.ffmpeg;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class FrameRecorder {
    /**
     * Nested checked exception: inside FrameRecorder and its subclasses, the simple name Exception
     * resolves to this type and not to java.lang.Exception.
     */
    public static class Exception extends java.lang.Exception {
        public Exception(String message) { super(message); }
        public Exception(String message, Throwable cause) { super(message, cause); }
    }

    protected String format;
    protected int imageWidth;
    protected int imageHeight;
    protected int audioChannels;
    protected double frameRate;
    protected String pixelFormat;
    protected int videoCodec;
    protected int videoBitrate;
    protected double videoQuality;
    protected int audioCodec;
    protected int audioBitrate;
    protected int audioFormat;
    protected int sampleRate;
    protected int gopSize;
    protected boolean interleaved;
    protected String filename;

    protected HashMap<String,String> videoMetadata, audioMetadata;
    protected HashMap<String,String> formatOptions, videoOptions, audioOptions, metadata;

    protected int frameNumber = 0;
    protected long startTime = 0;

    /**
     * The stream index and both timestamps start at -1, and frameNumber and startTime at 0, until
     * a subclass or setter changes them.
     */
    protected int videoStreamIndex = -1;
    protected double timestamp = -1;
    protected double lastTimestamp = -1;

    /**
     * Static and shared by every recorder; wrapping Arrays.asList in a LinkedList makes the list
     * growable, and it starts with two entries.
     */
    public static final List<String> supportedLibraries = new LinkedList<String>(Arrays.asList(
            "FFmpeg",
            "OpenCV"
    ));

    /**
     * Creates all six maps, so subclasses and callers find them empty and not null.
     */
    public FrameRecorder() {
        videoMetadata = new HashMap<String,String>();
        audioMetadata = new HashMap<String,String>();
        formatOptions = new HashMap<String,String>();
        videoOptions = new HashMap<String,String>();
        audioOptions = new HashMap<String,String>();
        metadata = new HashMap<String,String>();
    }

    /**
     * 设置录制视频格式
     * @param format
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Only stores the value and leaves lastTimestamp untouched.
     */
    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getFrameNumber(){
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber){
        this.frameNumber = frameNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
