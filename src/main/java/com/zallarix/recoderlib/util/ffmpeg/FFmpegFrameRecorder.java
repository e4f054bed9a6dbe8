package com.zallarix.recoderlib.util.ffmpeg;

import java.nio.Buffer;

/**
 * Encodes FrameBuffers and audio samples to a file through JavaCV's FFmpegFrameRecorder. The
 * settings stored by FrameRecorder are applied on start; startTime (µs) stamps each image.
 */
public class FFmpegFrameRecorder extends FrameRecorder {

    private final org.bytedeco.javacv.FFmpegFrameRecorder recorder;

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight, int audioChannels) {
        recorder = new org.bytedeco.javacv.FFmpegFrameRecorder(filename, imageWidth, imageHeight, audioChannels);
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVideoQuality(double videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void start() throws Exception {
        recorder.setFormat(format);
        recorder.setSampleRate(sampleRate);
        recorder.setVideoQuality(videoQuality);
        recorder.setAudioBitrate(audioBitrate);
        recorder.setVideoBitrate(videoBitrate);
        recorder.setFrameRate(frameRate);
        try {
            recorder.start();
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            throw new Exception("start failed", e);
        }
    }

    /**
     * Writes the file's trailer. May run more than once.
     */
    public void stop() throws Exception {
        try {
            recorder.stop();
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            throw new Exception("stop failed", e);
        }
    }

    public void release() throws Exception {
        try {
            recorder.release();
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            throw new Exception("release failed", e);
        }
    }

    public void record(FrameBuffer frame) throws Exception {
        try {
            // A stamp at or before the last written frame would repeat its pts.
            if (startTime > recorder.getTimestamp()) {
                recorder.setTimestamp(startTime);
            }
            recorder.record(FFmpegFrameFilter.toFrame(frame));
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            throw new Exception("record failed", e);
        }
    }

    public void recordSamples(Buffer... samples) throws Exception {
        try {
            recorder.recordSamples(samples);
        } catch (org.bytedeco.javacv.FrameRecorder.Exception e) {
            throw new Exception("recordSamples failed", e);
        }
    }
}
