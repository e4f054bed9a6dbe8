/*
 * Applies headset events from VoiceHeadsetMonitor to the client's speakerphone. Any headset
 * connection turns the speaker off, and a disconnection restores the client's mIsLoudSpeaker
 * choice. Each handler also records in the client's flags whether a wired or Bluetooth headset is
 * on.
 */
package com.zallarix.mobile.audioclient;

import android.util.Log;

class SpeakerRouteListener implements VoiceHeadsetMonitor.HeadsetListener {

    final AudioClient client;
    SpeakerRouteListener(AudioClient client) {
        this.client = client;
    }

    @Override
    public void onWiredHeadsetDisconnected() {
        // With no audio manager the whole handler is skipped, so the headset flags are not updated
        // either.
        if (client.mAudioManager != null) {
            client.mAudioManager.setSpeakerphoneOn(client.mIsLoudSpeaker);
            client.mIsHeadsetOn = false;
            Log.i(AudioClient.TAG,"Normal headset disconnected setSpeaker " + (client.mIsLoudSpeaker?"on":"off"));
        }
    }

    @Override
    public void onWiredHeadsetConnected() {
        if (client.mAudioManager != null) {
            client.mAudioManager.setSpeakerphoneOn(false);
            client.mIsHeadsetOn = true;
            Log.i(AudioClient.TAG, "Normal headset connected setSpeaker off");
        }
    }

    @Override
    public void onBluetoothHeadsetDisconnected() {
        if (client.mAudioManager != null) {
            client.mAudioManager.setSpeakerphoneOn(client.mIsLoudSpeaker);
            client.mIsBluetoothHeadsetOn = false;
            Log.i(AudioClient.TAG,"Bluetooth headset disconnected setSpeaker " + (client.mIsLoudSpeaker?"on":"off"));
        }
    }

    @Override
    public void onBluetoothHeadsetConnected() {
        if (client.mAudioManager != null) {
            // The speaker is forced off even when mIsLoudSpeaker is true, so audio stays on the
            // headset.
            client.mAudioManager.setSpeakerphoneOn(false);
            client.mIsBluetoothHeadsetOn = true;
            Log.i(AudioClient.TAG, "Bluetooth headset connected setSpeaker off");
        }
    }
}
