/*
 * Receives the headset profile proxy requested by VoiceHeadsetMonitor.start and stores it in the
 * owner, where stop later closes it. If a headset is already connected at that point, it starts
 * Bluetooth SCO. It shares the owner's scoStarted flag with the monitor's broadcast receiver, so
 * SCO is not started twice.
 */
package com.zallarix.mobile.audioclient;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
	final VoiceHeadsetMonitor owner;

	BluetoothServiceListener(VoiceHeadsetMonitor owner) {
        this.owner = owner;
	}

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Proxies for any other profile are ignored and not stored.
        if (profile == BluetoothProfile.HEADSET) {
            owner.bluetoothHeadset = (BluetoothHeadset) proxy;
            // Covers a headset connected before monitoring began, which would otherwise get no SCO
            // start until its connection state changes again.
            if (owner.bluetoothHeadset.getConnectedDevices().size() > 0) {
                if (owner.audioManager != null) {
                    if (!owner.scoStarted) {
                        owner.audioManager.startBluetoothSco();
                        owner.scoStarted = true;
                        Log.i("ALLTAG","BluetoothListener connected startBluetoothSco");
                    }
                }
                Log.i("ALLTAG","BluetoothListener connected");
            } else {
                Log.e("ALLTAG","BluetoothListener none device connected");
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Runs for any profile. Clearing the proxy makes stop skip closeProfileProxy, while
        // scoStarted is left as it was.
        if (owner.bluetoothHeadset != null) {
            owner.bluetoothHeadset = null;
        }
        Log.i("ALLTAG","BluetoothListener disconnected");
    }
	
}
