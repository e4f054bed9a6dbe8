/*
 * Rebuilds VoiceEngineConfig objects for Parcelable unmarshalling: createFromParcel passes the
 * source to that class's Parcel constructor, and newArray returns an empty typed array of the
 * given size.
 */
package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

final class VoiceEngineConfigCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public VoiceEngineConfig[] newTypedArray(int size) {
        return new VoiceEngineConfig[size];
    }

    public VoiceEngineConfig createParam(Parcel source) {
        return new VoiceEngineConfig(source);
    }
}
