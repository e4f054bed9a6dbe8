/*
 * Callback pair delivering byte buffers with a length, and integer state changes.
 */
package com.zallarix.mobile.audioclient;

public interface AudioDataCallback {
	void onAudioData(byte[] data, int length);
	void onStateChanged(int state);
}
