/*
 * Tracks wired headset plugs, Bluetooth headset connections and SCO audio state through one
 * broadcast receiver. It also obtains a headset profile proxy asynchronously, which
 * BluetoothServiceListener handles. Bluetooth SCO is started when a headset connects and stopped
 * when SCO audio drops or on stop. The package-visible scoStarted flag is shared by the receiver,
 * the proxy listener and stop, so start and stop calls stay paired. Wired plug events and SCO
 * connect or disconnect go to the HeadsetListener; start registers the receiver and requests the
 * proxy, and stop undoes both.
 */
package com.zallarix.mobile.audioclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class VoiceHeadsetMonitor {

	public interface HeadsetListener {
		void onWiredHeadsetDisconnected();
		void onWiredHeadsetConnected();
		void onBluetoothHeadsetDisconnected();
		void onBluetoothHeadsetConnected();
	}
	
	private final String tag = "ALLTAG";
	private Context context = null;
	/**
	 * Package-visible, like bluetoothHeadset and scoStarted, so BluetoothServiceListener can read
	 * and set them.
	 */
	AudioManager audioManager = null;
	private BluetoothAdapter bluetoothAdapter = null;
	BluetoothHeadset bluetoothHeadset = null;
	private HeadsetListener listener = null;
	boolean scoStarted = false;
	private HeadsetReceiver receiver = null;
	private BluetoothProfile.ServiceListener serviceListener = new BluetoothServiceListener(this);
	
	/**
	 * A null context leaves audioManager null, which later disables all SCO handling; the adapter
	 * is null on devices without Bluetooth.
	 */
	public VoiceHeadsetMonitor(Context ctx) {
		this.context = ctx;
		if (this.context != null) {
			this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		}
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	public void start() {
		// The receiver is registered before the proxy is requested, so connection broadcasts are
		// caught while the proxy callback is still pending.
		registerReceiver();
		if (this.bluetoothAdapter != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.bluetoothAdapter.getProfileProxy(this.context, serviceListener, BluetoothProfile.HEADSET);
			}
		}
		Log.i(tag,"VoiceHeadsetMonitor start");
	}
	
	public void stop() {
		unregisterReceiver();
		
		if (this.audioManager != null && this.scoStarted) {
			// Only stops SCO that this object started, keeping startBluetoothSco and
			// stopBluetoothSco calls paired.
			this.audioManager.stopBluetoothSco();
			this.scoStarted = false;
		}
		if (this.bluetoothAdapter != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Null until the proxy callback has arrived, and null again after the service
				// disconnected.
				if (this.bluetoothHeadset != null) {
					this.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, this.bluetoothHeadset);
				}
			}
		}
		Log.i(tag,"VoiceHeadsetMonitor stop");
	}
	
	public void setListener(HeadsetListener listener) {
		// A null argument is ignored, so a listener once set cannot be cleared through this
		// method.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
	private void registerReceiver() {
		// One receiver object is reused across start calls, so unregisterReceiver removes the same
		// instance that was registered.
		if (this.receiver == null) {
			this.receiver = new HeadsetReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Below API 11 only wired plug events are received.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    		filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
    	}
		
		if (this.context != null) {
			this.context.registerReceiver(this.receiver, filter);
		}
	}
	
	private void unregisterReceiver() {
		if (this.receiver != null && this.context != null) {
			this.context.unregisterReceiver(this.receiver);
		}
	}
	
	private class HeadsetReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// A state of 1 means plugged and 0 unplugged; other values, or a missing extra,
				// are ignored. The microphone extra is only logged.
				if (intent.hasExtra("state")){
					if (intent.getIntExtra("state", -1) == 1) {
						if (intent.getIntExtra("microphone", -1) == 1) {
							Log.d(tag, "headset with microphone connected");
						} else {
							Log.d(tag, "headset without microphone connected");
						}
						if (listener != null) {
							listener.onWiredHeadsetConnected();
						} else {
							Log.e(tag,"Normal headset listener is null");
						}
					} else if (intent.getIntExtra("state", -1) == 0) {
						Log.d(tag, "headset disconnected");
						if (listener != null) {
							listener.onWiredHeadsetDisconnected();
						} else {
							Log.e(tag,"Normal headset listener is null");
						}
					}
				}
			} else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
				switch (state) {
					case BluetoothProfile.STATE_CONNECTING:
						Log.i(tag,"Bluetooth headset is connecting");
						break;
					// Only this state acts; DISCONNECTED just logs, and SCO teardown is left to
					// the SCO DISCONNECTED case below.
					case BluetoothProfile.STATE_CONNECTED:
						if (audioManager != null) {
							if (!scoStarted) {
								audioManager.startBluetoothSco();
								scoStarted = true;
								Log.i(tag,"Bluetooth headset startBluetoothSco");
							}
						} 
						Log.i(tag,"Bluetooth headset connected");
						break;
					case BluetoothProfile.STATE_DISCONNECTING:
						Log.i(tag,"Bluetooth headset is disconnecting");
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
						Log.i(tag,"Bluetooth headset disconnected");
						break;
					default:
						Log.e(tag,"Bluetooth headset state " + state);
						break;
				}
			} else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				switch (state) {
					case AudioManager.SCO_AUDIO_STATE_CONNECTING:
						Log.i(tag,"SCO AUDIO connecting");
						break;
					// The listener hears of a Bluetooth headset only once SCO audio is up, not
					// when the profile connects.
					case AudioManager.SCO_AUDIO_STATE_CONNECTED:
						if (listener != null) {
							listener.onBluetoothHeadsetConnected();
						} else {
							Log.e(tag,"Bluetooth headset listener is null");
						}
						Log.i(tag,"SCO AUDIO connected");
						break;
					case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
						// With a null audioManager this case does nothing at all, not even
						// notifying the listener.
						if (audioManager != null) {
							if (scoStarted) {
								audioManager.stopBluetoothSco();
								scoStarted = false;
								Log.i(tag,"SCO AUDIO stopBluetoothSco");
							}
							if (listener != null) {
								listener.onBluetoothHeadsetDisconnected();
							} else {
								Log.e(tag,"Bluetooth headset listener is null");
							}
							Log.i(tag,"SCO AUDIO disconnected");
						}
						break;
					default:
						Log.e(tag,"SCO AUDIO state " + state);
						break;
				}
			}
		}
	}
}
