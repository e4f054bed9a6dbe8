/*
 * Rebuilds VoiceEngineConfig2 objects for Parcelable unmarshalling: createFromParcel passes the
 * source to that class's Parcel constructor, and newArray returns an empty typed array of the
 * given size.
 */
package com.zallarix.audio.manager;

import android.os.Parcel;
import android.os.Parcelable;

final class VoiceEngineConfig2Creator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTypedArray(size);
    }

    public VoiceEngineConfig2[] newTypedArray(int size) {
        return new VoiceEngineConfig2[size];
    }

    public VoiceEngineConfig2 createParam(Parcel source) {
        return new VoiceEngineConfig2(source);
    }
}
