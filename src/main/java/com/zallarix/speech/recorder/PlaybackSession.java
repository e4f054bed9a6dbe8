package com.zallarix.speech.recorder;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice message with MediaPlayer. PlaybackCompletionListener reports its end and
 * finishes the session.
 */
public class PlaybackSession {

  String filePath = "";
  private MediaPlayer player = null;

  /**
   * Stops any message still playing, then plays path; -1 when it cannot be played.
   */
  public int play(String path) {
    stop();
    filePath = path;
    player = new MediaPlayer();
    try {
      player.setDataSource(path);
      player.setOnCompletionListener(new PlaybackCompletionListener(this));
      player.prepare();
      player.start();
      return 0;
    } catch (Exception e) {
      Log.d("PlaybackSession", "play " + path + " " + e);
      stop();
      return -1;
    }
  }

  /**
   * Ends playback without a completion notice.
   */
  public int stop() {
    finish();
    filePath = "";
    return 0;
  }

  void finish() {
    if (player != null) {
      player.release();
      player = null;
    }
  }
}
