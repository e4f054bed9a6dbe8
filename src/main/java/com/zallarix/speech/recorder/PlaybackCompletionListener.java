/*
 * When a MediaPlayer finishes playing, notifies the speech engine, then finishes the held
 * PlaybackSession and sets its filePath to an empty string.
 */
package com.zallarix.speech.recorder;

import android.media.MediaPlayer;

import com.zallarix.speech.SimpleSpeechEngineJava;

// 录音播放完毕后，通知录音结束
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
  // 保存播放会话的引用
  final PlaybackSession playbackSession;
  // 构造函数，保存播放会话
  PlaybackCompletionListener(PlaybackSession session) {
    this.playbackSession = session;
  }
  // 录音播放结束的时候，通知引擎并结束播放会话
  @Override
  public void onCompletion(MediaPlayer player) {
    SimpleSpeechEngineJava.getInstance().onPlayComplete();
    playbackSession.finish();
    playbackSession.filePath = "";
  }
}
