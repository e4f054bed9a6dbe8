/*
 * Receives the Bluetooth headset profile proxy that VoiceHeadsetMonitor.start() requests, and
 * stores it in the monitor's package-private fields. If at least one headset device is already
 * connected, it starts Bluetooth SCO. The shared scoStarted flag keeps this path and the monitor's
 * broadcast receiver from both starting SCO.
 */
package com.zallarix.audio.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;

class BluetoothListener implements BluetoothProfile.ServiceListener {

    final VoiceHeadsetMonitor monitor;

    BluetoothListener(VoiceHeadsetMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {

        if (profile == BluetoothProfile.HEADSET) {
            monitor.headset = (BluetoothHeadset) proxy;

            List<BluetoothDevice> listDevice = monitor.headset.getConnectedDevices();
            if (listDevice.size() > 0) {
                if (monitor.audioManager != null && !monitor.scoStarted) {
                    monitor.audioManager.startBluetoothSco();
                    monitor.scoStarted = true;
                    Log.i("ALLTAG", "BluetoothListener connected startBluetoothSco");
                }
                Log.i("ALLTAG", "BluetoothListener connected");
            } else {
                Log.e("ALLTAG", "BluetoothListener none device connected");
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {

        // Clears the proxy for any profile that disconnects, so the monitor's stop() then skips
        // closeProfileProxy.
        if (monitor.headset != null)
            monitor.headset = null;
        Log.i("ALLTAG", "BluetoothListener disconnected");
    }
}
