/*
 * Tracks wired headset plugging, Bluetooth headset connection and Bluetooth SCO audio state,
 * starting SCO when a Bluetooth headset connects and forwarding plug and SCO changes to a
 * VoiceHeadsetListener. start() registers a broadcast receiver. If an adapter was obtained at
 * construction, start() also requests the headset profile proxy, which BluetoothListener receives
 * asynchronously. stop() undoes both and stops SCO if it was started. audioManager, headset and
 * scoStarted are package-private because BluetoothListener writes them, and scoStarted is the one
 * flag both paths check before starting SCO.
 */
package com.zallarix.audio.manager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class VoiceHeadsetMonitor {
    private final String logTag = "ALLTAG";

    private Context context = null;
    /**
     * Stays null when the context is null; every SCO call checks it first.
     */
    AudioManager audioManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * BluetoothListener sets this when the proxy arrives and clears it when the service
     * disconnects; stop() closes the proxy only while it is non-null.
     */
    BluetoothHeadset headset = null;

    private VoiceHeadsetListener listener = null;

    /**
     * Set right after each startBluetoothSco call here or in BluetoothListener. It is cleared only
     * when the receiver sees SCO_AUDIO_STATE_DISCONNECTED.
     */
    boolean scoStarted = false;

    public interface VoiceHeadsetListener {

        /**
         * 有线耳机连接
         */
        public void onHeadsetConnected();

        /**
         * 有线耳机断开
         */
        public void onHeadsetDisconnected();

        /**
         * 蓝牙SCO音频连接
         */
        public void onScoConnected();

        /**
         * 蓝牙SCO音频断开
         */
        public void onScoDisconnected();
    }

    /**
     * 通过传入的Context构造，得到系统的AudioManager对象，如果为Activity的话，还需要获取蓝牙适配器
     * @param context : 可以为空，为空时不获取AudioManager
     */
    public VoiceHeadsetMonitor(Context context) {
        this.context = context;
        if (this.context != null) {
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }

        // The adapter is fetched only on API 26 or later, for an Activity context with BLUETOOTH
        // permission granted. Otherwise it stays null: start() and stop() skip the profile proxy,
        // and SCO is started only from the connection-state broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && this.context instanceof Activity
                && ContextCompat.checkSelfPermission(this.context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Log.i(logTag, "VoiceHeadset listen bluetooth");
        }
    }

    /**
     * 启动监听
     */
    public void start() {
        registerReceiver();
        // getProfileProxy answers later through profileListener, so headset is still null when
        // start() returns.
        if (bluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
        }
        Log.i(logTag, "VoiceHeadsetMonitor start");
    }

    /**
     * 停止监听，监听被停止之后允许再次启动
     */
    public void stop() {
        unregisterReceiver();
        // Stops SCO only when this monitor's flag says it was started.
        if (audioManager != null && scoStarted) {
            audioManager.stopBluetoothSco();
        }
        if (bluetoothAdapter != null && headset != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        Log.i(logTag, "VoiceHeadsetMonitor stop");
    }

    /**
     * 如果传入的对象不为空，则使用传入的对象
     * @param listener : 可以为空，为空时保留原有对象
     */
    public void setListener(VoiceHeadsetListener listener) {
        // Null is ignored, so a listener once set can be replaced but never cleared.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Built during field initialisation with this; BluetoothListener reads the monitor's fields
     * only when a callback fires, after construction has finished.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothListener(this);

    private VoiceHeadsetReceiver headsetReceiver = null;

    private void registerReceiver() {
        // One receiver object is reused across registrations until unregisterReceiver drops it.
        if (headsetReceiver == null) {
            headsetReceiver = new VoiceHeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // 有线耳机监听
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The Bluetooth headset and SCO actions are added only on API 11 or later; below that,
        // only wired plugging is watched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 蓝牙耳机监听
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        }

        // With a null context nothing is registered, so no headset or SCO change is ever reported.
        if (context != null) {
            context.registerReceiver(headsetReceiver, intentFilter);
        }
        Log.i(logTag, "VoiceHeadset listen normal");
    }

    private void unregisterReceiver() {
        if (headsetReceiver != null && context != null) {
            // Any exception from unregistering is logged rather than thrown. The field is nulled
            // in finally, so the next start() creates a new receiver.
            try {
                context.unregisterReceiver(headsetReceiver);
            } catch (Exception exp) {
                Log.e(logTag, exp.toString());
            } finally {
                headsetReceiver = null;
            }
        }
    }

    /**
     * 耳机的广播接收，状态变化会调用此方法
     **/
    private class VoiceHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                /* 有线耳机broadcastReceiver返回参数 */
                if (intent.hasExtra("state")) {
                    // state 1 means plugged and 0 unplugged; any other value or a missing extra
                    // gives no callback. The microphone extra changes only the log message.
                    if (intent.getIntExtra("state", -1) == 1) {
                        if (intent.getIntExtra("microphone", -1) == 1)
                            Log.d(logTag, "headset with microphone connected");
                        else
                            Log.d(logTag, "headset without microphone connected");
                        if (listener != null) {
                            listener.onHeadsetConnected();
                        }
                    } else if (intent.getIntExtra("state", -1) == 0) {
                        Log.d(logTag, "headset disconnected");
                        if (listener != null) {
                            listener.onHeadsetDisconnected();
                        }
                    }
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                /* 蓝牙耳机状态变化返回参数 */
                final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                // Only STATE_CONNECTED acts: it starts SCO unless the flag is already set.
                // Disconnection just logs; SCO teardown and onScoDisconnected come from the
                // separate SCO audio broadcast.
                switch (state) {
                    case BluetoothHeadset.STATE_CONNECTED:
                        if (audioManager != null && !scoStarted) {
                            audioManager.startBluetoothSco();
                            scoStarted = true;
                            Log.i(logTag, "Bluetooth headset startBluetoothSco");
                        }
                        Log.i(logTag, "Bluetooth headset connected");
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        Log.i(logTag, "Bluetooth headset disconnected");
                        break;
                    case BluetoothHeadset.STATE_CONNECTING:
                        Log.i(logTag, "Bluetooth headset is connecting");
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTING:
                        Log.i(logTag, "Bluetooth headset is disconnecting");
                        break;
                    default:
                        Log.e(logTag, "Bluetooth headset state " + state);
                        break;
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                /* 音频连接状态变化返回参数 */
                final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                // The listener is told about SCO audio, not headset links. Disconnected stops SCO
                // if the flag is set and clears the flag, so the next headset connection can start
                // SCO again.
                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        if (listener != null) {
                            listener.onScoConnected();
                        }
                        Log.i(logTag, "SCO AUDIO connected");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        // With a null audioManager this branch does nothing, so onScoDisconnected
                        // is not delivered, while onScoConnected is.
                        if (audioManager != null) {
                            if (scoStarted) {
                                audioManager.stopBluetoothSco();
                                scoStarted = false;
                                Log.i(logTag, "SCO AUDIO stopBluetoothSco");
                            }
                            if (listener != null) {
                                listener.onScoDisconnected();
                            }
                            Log.i(logTag, "SCO AUDIO disconnected");
                        }
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        Log.i(logTag, "SCO AUDIO connecting");
                        break;
                    default:
                        Log.e(logTag, "SCO AUDIO state " + state);
                        break;
                }
            }
        }
    }
}
