package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Second parcel form of the engine settings; it carries no fields of its own.
 */
public class VoiceEngineConfig2 implements Parcelable {

    public static final Parcelable.Creator CREATOR = new VoiceEngineConfig2Creator();

    VoiceEngineConfig2(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
