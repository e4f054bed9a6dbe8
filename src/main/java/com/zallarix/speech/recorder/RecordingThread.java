/*
 * Reads 16-bit mono microphone audio at AudioRecorder.sampleRate in 512-byte chunks while the
 * owning recorder's recording flag stays true. Leading all-zero chunks are dropped. From the first
 * chunk with a non-zero byte on, each chunk is appended to a ByteCollector and also passed
 * straight to the speech engine. When the flag clears, the collected bytes go through convertPcm
 * to an EncodeSaveThread, and the AudioRecord is released. Exceptions from the loop are logged in
 * run.
 */
package com.zallarix.speech.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zallarix.speech.SimpleSpeechEngineJava;
import com.evtevel.extend.ByteCollector;

// 语音录音的线程
class RecordingThread extends Thread {
  // 录音器的引用
  final AudioRecorder recorder;
  // 构造函数，接收录音器作为参数
  RecordingThread( AudioRecorder recorder){
    super();
    this.recorder = recorder;
  }
  // 运行
  @Override
  public void run() {
    try {
      this.recordLoop();
    } catch (Exception e) {
      Log.d("CCAudioRecorder", "run " + e.getMessage());
      e.printStackTrace();
    }
  }
  // 私有方法，用于执行录音的主循环
  private void recordLoop() {
    boolean skippingSilence = true;
    byte[] buffer = new byte[512];
    int minBufferSize = AudioRecord.getMinBufferSize(AudioRecorder.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioRecorder.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    int initialState = audioRecord.getState();

    try {
      // If the recorder did not initialize, startRecording is not called, but the read loop below
      // still runs on the same object.
      if (initialState == AudioRecord.STATE_INITIALIZED) {
        Log.d("CCAudioRecorder", "before startRecording");
        audioRecord.startRecording();
        Log.d("CCAudioRecorder", "after startRecording");
        int state = audioRecord.getState();
        Log.d("CCAudioRecorder", "_durun " + state);
      }
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }

    ByteCollector collector = new ByteCollector();
    int totalRead = 0;

    while (recorder.recording) {
      int readSize = audioRecord.read(buffer, 0, 512);
      int previousTotal = totalRead;
      // 跳过开头的静音数据
      if (skippingSilence) {
        // A zero or negative read result is retried without ending the silence phase.
        if (readSize <= 0) {
          continue;
        }

        if (!AudioRecorder.isSilent(buffer, readSize)) {
          skippingSilence = false;
          previousTotal = totalRead;
        } else {
          continue;
        }
      }

      totalRead = previousTotal;
      if (readSize > 0) {
        collector.append(buffer, readSize);
        // The length is readSize scaled by sampleRate/8000; at the default 8000 Hz a 512-byte read
        // reports 512.
        SimpleSpeechEngineJava.getInstance().onRecordData(buffer, AudioRecorder.sampleRate * readSize / 8000, null);
        totalRead = previousTotal + readSize;
      }
    }

    byte[] recordedBytes = collector.toByteArray();
    // If only silence was read, nothing is encoded or saved.
    if (recordedBytes.length > 0) {
      byte[] pcmData = AudioRecorder.convertPcm(recordedBytes, AudioRecorder.sampleRate, 16);
      // The save runs on its own thread, so this thread releases the AudioRecord without waiting
      // for encoding to finish.
      recorder.new EncodeSaveThread(pcmData, pcmData.length, recorder.filePath).start();
    }

    audioRecord.release();
  }
}
