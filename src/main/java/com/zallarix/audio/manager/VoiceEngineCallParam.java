/*
 * Carries the settings of one voice call across a process boundary as a Parcelable. Callers fill
 * the fields with the public no-argument constructor and the setters. writeToParcel flattens the
 * fields, and the package-private Parcel constructor reads them back in the same order. Only a few
 * fields have getters.
 */
package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one call, sent to the engine service by VoiceManager.startCall.
 */
public class VoiceEngineCallParam implements Parcelable {

    /**
     * The platform looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new VoiceEngineCallParamCreator();

    /**
     * Every field starts at 0 or null. The setters store values unchecked.
     */
    private int level;
    private int role;
    private int roomId;
    private int duration;
    private String sessionId;
    private String uid;
    private int privilegeMap;
    private int status;
    private int codec;
    /**
     * Held as a String here, while VoiceEngineConfig holds its ip as an int.
     */
    private String ip;
    private int displaySpeaking;
    private String channel;
    private int holdState;

    /**
     * Used by senders, which then fill the fields through the setters.
     */
    public VoiceEngineCallParam() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    VoiceEngineCallParam(Parcel in) {
        // The parcel holds 13 values: nine ints and four strings, read by type in this sequence.
        level = in.readInt();
        role = in.readInt();
        roomId = in.readInt();
        duration = in.readInt();
        sessionId = in.readString();
        uid = in.readString();
        privilegeMap = in.readInt();
        status = in.readInt();
        codec = in.readInt();
        ip = in.readString();
        displaySpeaking = in.readInt();
        channel = in.readString();
        holdState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a write requires the same change in the Parcel
        // constructor. A single mismatch shifts every later read onto the wrong value.
        dest.writeInt(level);
        dest.writeInt(role);
        dest.writeInt(roomId);
        dest.writeInt(duration);
        // Parcel.writeString accepts null, and readString returns null for it, so unset string
        // fields survive the round trip as null.
        dest.writeString(sessionId);
        dest.writeString(uid);
        dest.writeInt(privilegeMap);
        dest.writeInt(status);
        dest.writeInt(codec);
        dest.writeString(ip);
        dest.writeInt(displaySpeaking);
        dest.writeString(channel);
        dest.writeInt(holdState);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setPrivilegeMap(int privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public int getCodec() {
        return codec;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDisplaySpeaking(int displaySpeaking) {
        this.displaySpeaking = displaySpeaking;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHoldState(int holdState) {
        this.holdState = holdState;
    }
}
