/*
 * Stand-in for the voice chat engine SDK's service and its voice server (real-time voice: login,
 * calls, codec, heartbeat, wav playback, microphone streaming). There is no server: a login is
 * accepted when its settings are usable, a call is the local user alone in the room it names, and
 * every event is raised from what the calls gave. Audio routing runs through the project's
 * AudioClient; wav files are timed from their headers; microphone PCM is read with AudioRecord.
 */
package com.zallarix.audio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zallarix.audio.manager.VoiceEngineCallBack;
import com.zallarix.audio.manager.VoiceEngineCallParam;
import com.zallarix.audio.manager.VoiceEngineConfig;
import com.zallarix.audio.manager.VoiceTypesDef;
import com.zallarix.mobile.audioclient.AudioClient;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceEngineService extends Service {

    static final String VERSION = "1.0.0";
    static final int SAMPLE_RATE = 16000;

    private final Engine engine = new Engine();

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    class Engine extends IVoiceEngine.Stub {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private VoiceEngineCallBack callback;
        private VoiceEngineConfig config;
        private VoiceEngineCallParam call;
        private AudioClient audioClient;
        private boolean paused, micOn = true, playOn = true;
        private long callStart, nextBeat, lastDelay = -1, bytesSent;
        private float micGain = 1, micLevel;
        private String wavPath;
        private long wavLeftMs, wavStarted;
        private volatile boolean recording;
        private Thread recordThread;

        private final Runnable heartBeat = new Runnable() {
            public void run() {
                if (call == null) return;
                long now = SystemClock.uptimeMillis();
                lastDelay = now - nextBeat;
                try {
                    callback.reportLevel(call.getRoomId(), paused ? 1 : 0, (int) lastDelay);
                    callback.reportArrays(call.getRoomId(), new int[]{(int) bytesSent}, new int[]{0}, 1);
                    if (micOn && micLevel > 0) {
                        callback.reportSpectrum(call.getRoomId(), new int[]{config.getTinyid()}, new float[]{micLevel}, 1);
                    }
                } catch (RemoteException e) {
                    // the client is gone; the next call to the engine tells it
                }
                nextBeat = now + config.getInterval();
                handler.postAtTime(this, nextBeat);
            }
        };

        private final Runnable wavEnd = new Runnable() {
            public void run() {
                String path = wavPath;
                wavPath = null;
                try {
                    if (callback != null) callback.reportMessage(path);
                } catch (RemoteException e) {
                    // the client is gone
                }
            }
        };

        /**
         * Accepts a login with an app id and a port in 1..65535; AuthResult(0, tinyid) or
         * AuthResult(-1, 0).
         */
        public synchronized int init(VoiceEngineConfig config, VoiceEngineCallBack callback) {
            boolean ok = config.getSdkAppId() != null && config.getSdkAppId().length() > 0
                    && config.getPort() > 0 && config.getPort() < 65536;
            this.callback = callback;
            this.config = ok ? config : null;
            if (ok && audioClient == null) audioClient = new AudioClient(VoiceEngineService.this);
            report(ok ? 0 : -1, ok ? config.getTinyid() : 0);
            return ok ? 0 : -1;
        }

        private void report(int code, int result) {
            try {
                callback.reportStatus(code, result);
            } catch (RemoteException e) {
                // the client is gone
            }
        }

        public int release() {
            stopRecordData();
            synchronized (this) {
                if (config == null) return -1;
                if (call != null) stopCall(call.getRoomId());
                stopWav();
                config = null;
                return 0;
            }
        }

        public synchronized int pause() {
            if (config == null) return -1;
            paused = true;
            return 0;
        }

        public synchronized int resume() {
            if (config == null) return -1;
            paused = false;
            return 0;
        }

        /**
         * CMD_CODEC_RESET "callId codec extra": sets the codec of that call.
         */
        public synchronized int command(int cmd, String args) {
            String[] parts = args.trim().split(" ");
            if (cmd != VoiceTypesDef.CMD_CODEC_RESET || call == null || parts.length != 3
                    || Integer.parseInt(parts[0]) != call.getRoomId()) {
                return -1;
            }
            call.setCodec(Integer.parseInt(parts[1]));
            return 0;
        }

        public synchronized int setSpeakerphone(boolean on) {
            if (audioClient == null) return -1;
            audioClient.setLoudSpeaker(on);
            return 0;
        }

        public synchronized String query(int type, String args) {
            switch (type) {
                case VoiceTypesDef.QUERY_PLAY_TIMESTAMP:
                    return String.valueOf(call != null && playOn ? SystemClock.uptimeMillis() - callStart : 0);
                case VoiceTypesDef.QUERY_AUDIO_PKT_STATE:
                    return call != null && playOn && !paused ? "1" : "0";
                case VoiceTypesDef.QUERY_HEARTBEAT_STATE:
                    return call == null ? "" : call.getRoomId() + " " + lastDelay;
                case VoiceTypesDef.QUERY_FILE_VERSION:
                    return VERSION;
                default:
                    return null;
            }
        }

        /**
         * The room id is the call id. Heartbeats follow every config interval.
         */
        public synchronized int startCall(VoiceEngineCallParam param) {
            if (config == null || call != null) return -1;
            call = param;
            callStart = SystemClock.uptimeMillis();
            bytesSent = 0;
            audioClient.start();
            nextBeat = callStart + config.getInterval();
            handler.postAtTime(heartBeat, nextBeat);
            return 0;
        }

        /**
         * Ends with CallStatistic(callId, 0, seconds, codec, uid, sessionId).
         */
        public synchronized int stopCall(int callId) {
            if (call == null || call.getRoomId() != callId) return -1;
            handler.removeCallbacks(heartBeat);
            audioClient.stop();
            VoiceEngineCallParam ended = call;
            call = null;
            try {
                callback.reportDetail(callId, 0, (int) ((SystemClock.uptimeMillis() - callStart) / 1000),
                        ended.getCodec(), ended.getUid(), ended.getSessionId());
            } catch (RemoteException e) {
                // the client is gone
            }
            return 0;
        }

        public synchronized int enableMic(boolean on, int flags) {
            if (config == null) return -1;
            micOn = on;
            return 0;
        }

        /**
         * Reports AudioPacketRxStatus(callId, 1 or 0).
         */
        public synchronized int enablePlay(boolean on, int callId, int flags) {
            if (call == null || call.getRoomId() != callId) return -1;
            playOn = on;
            try {
                callback.reportFlag(callId, on ? 1 : 0);
            } catch (RemoteException e) {
                // the client is gone
            }
            return 0;
        }

        public synchronized int setPlayGain(float gain, int callId, int flags) {
            return gain < 0 || gain > 1 ? -1 : 0;
        }

        public synchronized int setMicGain(float gain, int flags) {
            if (gain < 0 || gain > 1) return -1;
            micGain = gain;
            return 0;
        }

        /**
         * The local user, while the microphone is on and hears more than silence.
         */
        public synchronized String getSpeakers(int callId) {
            return call != null && micOn && micLevel > 0 ? call.getUid() : "";
        }

        public synchronized float getMicLevel(int flags) {
            return micOn ? micLevel : 0;
        }

        /**
         * Plays a PCM wav file for as long as its data lasts; its end is reported with its path.
         */
        public synchronized int playWav(String path, float volume, int loop) {
            if (volume < 0 || volume > 1) return -1;
            long ms = wavDurationMs(path);
            if (ms < 0) return -1;
            stopWav();
            wavPath = path;
            wavLeftMs = ms;
            wavStarted = SystemClock.uptimeMillis();
            handler.postDelayed(wavEnd, ms);
            return 0;
        }

        public synchronized int pauseWav(boolean pause) {
            if (wavPath == null) return -1;
            if (pause && wavStarted >= 0) {
                handler.removeCallbacks(wavEnd);
                wavLeftMs -= SystemClock.uptimeMillis() - wavStarted;
                wavStarted = -1;
            } else if (!pause && wavStarted < 0) {
                wavStarted = SystemClock.uptimeMillis();
                handler.postDelayed(wavEnd, Math.max(0, wavLeftMs));
            }
            return 0;
        }

        public synchronized int stopWav() {
            if (wavPath == null) return -1;
            handler.removeCallbacks(wavEnd);
            wavPath = null;
            return 0;
        }

        /**
         * Streams microphone PCM (16 kHz mono 16-bit), scaled by gain, to RecordData.
         */
        public synchronized int startRecordData(final float gain) {
            if (config == null || recording || gain < 0) return -1;
            recording = true;
            recordThread = new Thread(new Runnable() {
                public void run() {
                    readMicrophone(gain);
                }
            }, "VoiceEngineRecord");
            recordThread.start();
            return 0;
        }

        public int stopRecordData() {
            Thread thread;
            synchronized (this) {
                if (!recording) return -1;
                recording = false;
                thread = recordThread;
            }
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }

        private void readMicrophone(float gain) {
            int size = Math.max(640, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
            AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            byte[] buf = new byte[640];
            mic.startRecording();
            while (recording) {
                int n = mic.read(buf, 0, buf.length);
                if (n <= 0) continue;
                int peak = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    int s = (int) (((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))) * gain * micGain);
                    s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                    buf[i] = (byte) s;
                    buf[i + 1] = (byte) (s >> 8);
                    peak = Math.max(peak, Math.abs(s));
                }
                synchronized (this) {
                    micLevel = peak / 32768f;
                    if (micOn) bytesSent += n;
                }
                try {
                    callback.reportBuffer(java.util.Arrays.copyOf(buf, n), n);
                } catch (RemoteException e) {
                    break;
                }
            }
            mic.stop();
            mic.release();
        }
    }

    /**
     * Milliseconds of sound in a RIFF/WAVE file, or -1 when it is not one.
     */
    static long wavDurationMs(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) return -1;
            in.readInt();
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) return -1;
            long byteRate = 0;
            while (true) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.skipBytes((int) size - 12);
                } else if (chunk.equals("data")) {
                    return byteRate > 0 ? size * 1000 / byteRate : -1;
                } else {
                    in.skipBytes((int) size);
                }
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
