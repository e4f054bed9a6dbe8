/*
 * Carries the voice engine's login settings across a process boundary as a Parcelable. Callers
 * build it with the no-argument constructor and the setters. writeToParcel flattens the fields,
 * and the package-private Parcel constructor restores them in the same order. Only sdkAppId, port,
 * tinyid and interval can be read back through getters.
 */
package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login settings of the voice engine, sent to the engine service by VoiceManager.initEngine.
 */
public class VoiceEngineConfig implements Parcelable {

    /**
     * The platform finds this static field by name when it unparcels a VoiceEngineConfig.
     */
    public static final Parcelable.Creator CREATOR = new VoiceEngineConfigCreator();

    /**
     * Every field starts at 0 or null and is set without validation.
     */
    private int serviceType;
    private String sdkAppId;
    /**
     * An int here, unlike the String ip of VoiceEngineCallParam.
     */
    private int ip;
    private int port;
    private int loginFlags;
    private int tinyid;
    private String extraInfo;
    private int extraFlags;
    private int extraMode;
    private int privilegeMap;
    private int timeout;
    private int extraOption;
    private int interval;
    private int appType;

    /**
     * Senders use this constructor and then call the setters; the Parcel constructor serves only
     * the receiving side.
     */
    public VoiceEngineConfig() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    VoiceEngineConfig(Parcel in) {
        // The parcel holds 14 values: twelve ints and two strings, whose positions are fixed by
        // writeToParcel.
        serviceType = in.readInt();
        sdkAppId = in.readString();
        ip = in.readInt();
        port = in.readInt();
        loginFlags = in.readInt();
        tinyid = in.readInt();
        extraInfo = in.readString();
        extraFlags = in.readInt();
        extraMode = in.readInt();
        privilegeMap = in.readInt();
        timeout = in.readInt();
        extraOption = in.readInt();
        interval = in.readInt();
        appType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be repeated in the Parcel constructor. Otherwise each
        // later field is read from the wrong slot.
        dest.writeInt(serviceType);
        // A null sdkAppId or extraInfo is written as a null string and read back as null.
        dest.writeString(sdkAppId);
        dest.writeInt(ip);
        dest.writeInt(port);
        dest.writeInt(loginFlags);
        dest.writeInt(tinyid);
        dest.writeString(extraInfo);
        dest.writeInt(extraFlags);
        dest.writeInt(extraMode);
        dest.writeInt(privilegeMap);
        dest.writeInt(timeout);
        dest.writeInt(extraOption);
        dest.writeInt(interval);
        dest.writeInt(appType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setLoginFlags(int loginFlags) {
        this.loginFlags = loginFlags;
    }

    public void setTinyid(int tinyid) {
        this.tinyid = tinyid;
    }

    public int getTinyid() {
        return tinyid;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public void setExtraMode(int extraMode) {
        this.extraMode = extraMode;
    }

    public void setPrivilegeMap(int privilegeMap) {
        this.privilegeMap = privilegeMap;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setExtraOption(int extraOption) {
        this.extraOption = extraOption;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
