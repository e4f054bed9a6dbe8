package com.zallarix.recoderlib.util.ffmpeg;

/**
 * A filter graph that FrameBuffers are pushed into and pulled out of.
 */
public abstract class FrameFilter {
    /**
     * Inside this class and its subclasses, a bare Exception means this nested type, as in
     * FrameRecorder.
     */
    public static class Exception extends java.lang.Exception {
        public Exception(String message, Throwable cause) { super(message, cause); }
    }

    public abstract void start() throws Exception;
    public abstract void stop() throws Exception;
    public abstract void push(FrameBuffer frame) throws Exception;
    public abstract FrameBuffer pull() throws Exception;
    public abstract void release() throws Exception;
}
