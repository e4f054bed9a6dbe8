package com.zallarix.recoderlib.util.ffmpeg;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.Frame;

/**
 * FFmpeg filter graph (e.g. "crop=...,transpose=clock") over JavaCV's FFmpegFrameFilter.
 */
public class FFmpegFrameFilter extends FrameFilter {

    private final org.bytedeco.javacv.FFmpegFrameFilter filter;

    public FFmpegFrameFilter(String filters, int width, int height) {
        filter = new org.bytedeco.javacv.FFmpegFrameFilter(filters, width, height);
    }

    /**
     * Takes FFmpeg 3.x pixel format numbers, where 26 was NV21; FFmpeg 4.1 and later number NV21
     * 24 and give 26 to RGBA.
     */
    public void setPixelFormat(int pixelFormat) {
        filter.setPixelFormat(pixelFormat == 26 ? avutil.AV_PIX_FMT_NV21 : pixelFormat);
    }

    @Override
    public void start() throws Exception {
        try {
            filter.start();
        } catch (org.bytedeco.javacv.FrameFilter.Exception e) {
            throw new Exception("start failed", e);
        }
    }

    @Override
    public void stop() throws Exception {
        try {
            filter.stop();
        } catch (org.bytedeco.javacv.FrameFilter.Exception e) {
            throw new Exception("stop failed", e);
        }
    }

    @Override
    public void push(FrameBuffer frame) throws Exception {
        try {
            filter.push(toFrame(frame));
        } catch (org.bytedeco.javacv.FrameFilter.Exception e) {
            throw new Exception("push failed", e);
        }
    }

    /**
     * Returns null when the graph holds no more frames. The returned buffers are reused by the
     * next pull.
     */
    @Override
    public FrameBuffer pull() throws Exception {
        Frame f;
        try {
            f = filter.pull();
        } catch (org.bytedeco.javacv.FrameFilter.Exception e) {
            throw new Exception("pull failed", e);
        }
        if (f == null || f.image == null) {
            return null;
        }
        FrameBuffer frame = new FrameBuffer();
        frame.width = f.imageWidth;
        frame.height = f.imageHeight;
        frame.depth = f.imageDepth;
        frame.channels = f.imageChannels;
        frame.stride = f.imageStride;
        frame.buffers = f.image;
        return frame;
    }

    /**
     * A JavaCV Frame over the same image buffers.
     */
    static Frame toFrame(FrameBuffer frame) {
        Frame f = new Frame();
        f.imageWidth = frame.width;
        f.imageHeight = frame.height;
        f.imageDepth = frame.depth;
        f.imageChannels = frame.channels;
        f.imageStride = frame.stride;
        f.image = frame.buffers;
        return f;
    }

    /**
     * May run more than once.
     */
    @Override
    public void release() throws Exception {
        try {
            filter.release();
        } catch (org.bytedeco.javacv.FrameFilter.Exception e) {
            throw new Exception("release failed", e);
        }
    }
}
