/*
 * Static facade through which the game engine drives a VoiceManager voice service. Each static_
 * method logs through Cocos2dxHelper, converts its arguments and calls the manager. initEngine
 * binds the service once, keeps the Context and starts phone-state listening. getClientManager,
 * which the call methods use, binds again with that stored Context each time, and that Context is
 * null until initEngine runs. Percentages become floats from 0 to 1 and non-zero ints become true.
 * callActive, set by static_StartCall and cleared by static_StopCall, decides whether phone
 * interrupts reach the shared bridge.
 */
package com.zallarix.voice;

import android.content.Context;
import android.util.Log;

import com.zallarix.audio.manager.VoiceEngineCallParam;
import com.zallarix.audio.manager.VoiceEngineConfig;
import com.zallarix.audio.manager.VoiceManager;
import com.zallarix.audio.manager.VoiceTypesDef;

import org.evtevel.lib.Cocos2dxHelper;

public class VoiceEngineJava {

    static String logTag = "VoiceEngineJava: ";
    /**
     * sharedEngine creates this lazily; it holds no state itself, and everything lives in the
     * static fields.
     */
    static VoiceEngineJava instance = null;

    static VoiceManager clientManager = null;
    static Context context = null;


    /**
     * Created at class load; static_Init registers it with the manager, and
     * static_onPhoneInterrupt forwards to it.
     */
    static VoiceCallbackBridge callbackBridge = new VoiceCallbackBridge();
    static boolean callActive = false;

    private VoiceEngineJava() {


    }

    public static VoiceEngineJava sharedEngine() {
        if (instance == null) {
            instance = new VoiceEngineJava();

        }
        return instance;
    }




    public static void initEngine(Context context) {

        // Repeated calls do nothing while a manager is held. After destroyEngine the next call
        // binds again, but phone listening stays as first registered, because
        // PhoneInterruptListener keeps its own static manager.
        if (clientManager == null) {
            Log.d(logTag, "RealtimeSpeechEngineJava.mClientManager");
            clientManager = VoiceManager.getInstance();
            clientManager.bindService(context);
            VoiceEngineJava.context = context;
            PhoneInterruptListener.listenPhoneState(context);
        }

    }

    public static void destroyEngine() {
        // Only the manager is dropped; context and callActive keep their values.
        if (clientManager != null) {
            clientManager.unbindService();
            clientManager = null;
        }

    }

    private static VoiceManager getClientManager() {
        if (clientManager == null)
            clientManager = VoiceManager.getInstance();
        // Unlike initEngine, this binds on every call, even when the manager already exists, and
        // never starts phone listening.
        clientManager.bindService(context);
        return clientManager;
    }



    /*
     * 监听通话打断
     *
     * */

    public static void static_onPhoneInterrupt(int state, int param) {

        Cocos2dxHelper.LogToEngine("static_rtOnPhoneInterrupt new start");
        Cocos2dxHelper.LogToEngine("static_rtOnPhoneInterrupt new end");

        VoiceCallbackBridge r = callbackBridge;
        // Interrupts are dropped unless a call was started and not yet stopped.
        if ((r != null) && callActive)
            r.onPhoneInterrupt(state,param);
    }


    /*
     * 方法：通话相关方法
     *
     * */

    public static int static_Init(int serviceType, String sdkAppId, int ip, int port, int loginFlags, int tinyid, String extraInfo, int extraFlags, int extraMode, int privilegeMap, int unused4, int extraOption, int unused6, int appType) {
        Cocos2dxHelper.LogToEngine(logTag + "static_Init");
        VoiceEngineConfig config = new VoiceEngineConfig();
        config.setServiceType(serviceType);
        config.setSdkAppId(sdkAppId);
        config.setIp(ip);
        config.setPort(port);
        config.setLoginFlags(loginFlags);
        config.setTinyid(tinyid);
        config.setExtraInfo(extraInfo);
        config.setExtraFlags(extraFlags);
        config.setExtraMode(extraMode);
        config.setPrivilegeMap(privilegeMap);
        // Timeout and interval are fixed here and not taken from the caller; unused4 and unused6
        // are not copied into the config.
        config.setTimeout(10000);
        config.setExtraOption(extraOption);
        config.setInterval(2000);
        config.setAppType(appType);
        return getClientManager().initEngine(callbackBridge, config);
    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    //                      通话相关的方法
    //
    /////////////////////////////////////////////////////////////////////////////////

    public static int static_Release() {

        Cocos2dxHelper.LogToEngine(logTag + "static_Release");

        return getClientManager().release();
    }

    public static int static_Pause() {

        Cocos2dxHelper.LogToEngine(logTag + "static_Pause");
        return getClientManager().pauseCall();
    }

    public static int static_Resume() {
        Cocos2dxHelper.LogToEngine(logTag + "static_Resume");
        return getClientManager().resumeCall();
    }

    public static int static_SetVoiceChangeMode(int mode) {

        int result = -1;
        Cocos2dxHelper.LogToEngine(logTag + "static_SetVoiceChangeMode " + mode);

        return result;
    }

    public static int static_SetUserPlayDelay(int callId, int ms, int flag) {
        int result = -1;
        Cocos2dxHelper.LogToEngine(logTag + "static_SetUserPlayDelay " + callId + ms + flag);

        return result;
    }

    public static int static_SetCodecReset(int callId, int codecParam1, int codecParam2) {
        Cocos2dxHelper.LogToEngine(logTag + "static_SetCodecReset " + String.valueOf(callId) + String.valueOf(codecParam1) + String.valueOf(codecParam2));
        // The command arguments are space-separated: callId 3 with params 1 and 2 sends "3 1 2".
        return getClientManager().sendCommand(VoiceTypesDef.CMD_CODEC_RESET, String.valueOf(callId) + " " + String.valueOf(codecParam1) + " " + String.valueOf(codecParam2));
    }

    public static int static_SetSwitchSpeaker(int enable) {
        Cocos2dxHelper.LogToEngine(logTag + "static_SetSwitchSpeaker " + enable);
        return getClientManager().setSpeakerphone(enable != 0);
    }

    public static int static_GetPlayTimestamp(int level, int param) {
        String timestamp = getClientManager().queryString(VoiceTypesDef.QUERY_PLAY_TIMESTAMP, String.valueOf(level) + " " + String.valueOf(param));
        // A reply that is not a plain decimal integer, or a null reply, throws
        // NumberFormatException to the caller; the same holds for static_GetAudioPktState.
        return Integer.parseInt(timestamp);
    }

    public static int static_GetAudioPktState(int param) {
        String packetState = getClientManager().queryString(VoiceTypesDef.QUERY_AUDIO_PKT_STATE, String.valueOf(param));
        return Integer.parseInt(packetState);
    }

    public static String static_GetHeartBeatState(int param) {
        return getClientManager().queryString(VoiceTypesDef.QUERY_HEARTBEAT_STATE, String.valueOf(param));
    }

    public static String static_GetFileVersion() {
        // The query argument is always the fixed value 200.
        return getClientManager().queryString(VoiceTypesDef.QUERY_FILE_VERSION, String.valueOf(200));
    }

    public static int static_StartCall(int level, int role, int roomId, int duration, String sessionId,
                                       String uid, int privilegeMap, int status, int codec, String ip, int displaySpeaking, String channel, int holdState) {
        Cocos2dxHelper.LogToEngine(logTag + "static_StartCall");
        VoiceEngineCallParam param = new VoiceEngineCallParam();
        param.setLevel(level);
        param.setRole(role);
        param.setRoomId(roomId);
        param.setDuration(duration);
        param.setSessionId(sessionId);
        param.setUid(uid);
        param.setPrivilegeMap(privilegeMap);
        param.setStatus(status);
        param.setCodec(codec);
        param.setIp(ip);
        param.setDisplaySpeaking(displaySpeaking);
        param.setChannel(channel);
        param.setHoldState(holdState);
        // Set before startCall returns, so the flag stays true even if the manager reports a
        // failure.
        callActive = true;
        return getClientManager().startCall(param);
    }


    public static int static_StopCall(int callId) {
        // A single flag is shared by all calls, so stopping any callId ends interrupt forwarding.
        callActive = false;
        Cocos2dxHelper.LogToEngine(logTag + "static_StopCall " + callId);
        return getClientManager().stopCall(callId);
    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    //                      通话相关的方法
    //
    /////////////////////////////////////////////////////////////////////////////////


    public static int static_EnableMic(int enable) {
        Cocos2dxHelper.LogToEngine(logTag + "static_EnableMic " + enable);
        // Any non-zero value enables the microphone; the same rule holds for the play flag below.
        return getClientManager().enableMic(enable != 0, 0);
    }

    public static int static_EnablePlay(int enable, int callId) {
        Cocos2dxHelper.LogToEngine(logTag + "static_EnablePlay " + enable + "," + callId);
        return getClientManager().enablePlay(enable != 0, callId, 0);
    }

    public static int static_AdjustPlayerVol(int volume, int callId ) {
        Cocos2dxHelper.LogToEngine(logTag + "static_AdjustPlayerVol " + volume + "," + callId);
        // Percent becomes a gain factor with no clamping: 50 gives 0.5 and 150 gives 1.5;
        // static_AdjustMicVol converts the same way.
        return getClientManager().setPlayGain(volume / 100.0F, callId, 0);
    }

    public static int static_AdjustMicVol(int volume) {
        Cocos2dxHelper.LogToEngine(logTag + "static_AdjustMicVol " + volume);
        return getClientManager().setMicGain(volume / 100.0F, 0);
    }

    public static String static_QuerySpeakers(int callId) {
        String result = getClientManager().getSpeakers(callId);
        Cocos2dxHelper.LogToEngine(logTag + "static_QuerySpeakers " + result);
        return result;
    }

    public static int static_GetMicVolLevel() {
        Cocos2dxHelper.LogToEngine(logTag + "static_GetMicVolLevel");
        float volume = getClientManager().getMicLevel(0);
        // The 0–1 level is scaled and truncated, so 0.756 returns 75.
        return (int) (volume * 100.0F);
    }


    public static int static_PlayWav(String path, int volumePercent, int loop) {
        Cocos2dxHelper.LogToEngine(logTag + "static_PlayWav " + path + "," + volumePercent);
        // 80 percent plays at 0.8; loop is passed through unchanged.
        float volume = volumePercent / 100.0F;
        return getClientManager().playSound(path, volume, loop);
    }

    public static int static_PauseWav(int pause) {
        Cocos2dxHelper.LogToEngine(logTag + "static_PauseWav " + pause);
        return getClientManager().pauseWav(pause != 0);
    }

    public static int static_StopWav() {
        Cocos2dxHelper.LogToEngine(logTag + "static_StopWav");
        return getClientManager().stopWav();
    }

    public static int static_StartRecordData(int gain) {
        Cocos2dxHelper.LogToEngine(logTag + "static_StartRecordData " + gain);
        // Gain uses the same percent scale, so 100 becomes 1.0.
        return getClientManager().startRecordData(gain / 100.0F);
    }

    public static int static_StopRecordData() {
        Cocos2dxHelper.LogToEngine(logTag + "static_StopRecordData");
        return getClientManager().stopRecordData();
    }

    public static int static_StartRecordCall(int level, String path, int unused) {
        int result = -1;
        Cocos2dxHelper.LogToEngine(logTag + "static_StartRecordCall");
        return result;
    }

    public static int static_StopRecordCall(int level) {
        Cocos2dxHelper.LogToEngine(logTag + "static_StopRecordCall");
        // Stops through stopRecordData, the same manager call that static_StopRecordData makes;
        // level is only part of the signature.
        return getClientManager().stopRecordData();
    }



}
