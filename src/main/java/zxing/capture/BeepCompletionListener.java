/*
 * Rewinds the beep MediaPlayer to its start after each playback, so the next start replays it.
 */
package zxing.capture;

import android.media.MediaPlayer;

class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

    final CaptureView owner;

    BeepCompletionListener(CaptureView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
};
