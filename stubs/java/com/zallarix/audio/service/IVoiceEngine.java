/*
 * Stand-in for the voice chat engine SDK's service interface (the outside voice service that
 * com.zallarix.audio.manager.VoiceManager binds). Only the in-process form is stood in for: the
 * binder handed out by VoiceEngineService is the engine object itself.
 */
package com.zallarix.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.zallarix.audio.manager.VoiceEngineCallBack;
import com.zallarix.audio.manager.VoiceEngineCallParam;
import com.zallarix.audio.manager.VoiceEngineConfig;

public interface IVoiceEngine extends IInterface {

    int init(VoiceEngineConfig config, VoiceEngineCallBack callback);
    int release();
    int pause();
    int resume();
    int command(int cmd, String args);
    int setSpeakerphone(boolean on);
    String query(int type, String args);
    int startCall(VoiceEngineCallParam param);
    int stopCall(int callId);
    int enableMic(boolean on, int flags);
    int enablePlay(boolean on, int callId, int flags);
    int setPlayGain(float gain, int callId, int flags);
    int setMicGain(float gain, int flags);
    String getSpeakers(int callId);
    float getMicLevel(int flags);
    int playWav(String path, float volume, int loop);
    int pauseWav(boolean paused);
    int stopWav();
    int startRecordData(float gain);
    int stopRecordData();

    abstract class Stub extends Binder implements IVoiceEngine {
        static final String DESCRIPTOR = "com.zallarix.audio.service.IVoiceEngine";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The engine object behind a binder of this process, or null.
         */
        public static IVoiceEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVoiceEngine ? (IVoiceEngine) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
