/*
 * Captures microphone audio on a background thread and turns it into 8000 Hz 16-bit PCM for the
 * speech engine. startRecording stores the file path, raises the shared recording flag and starts
 * a RecordingThread, which reads while that flag stays true. stop only lowers the flag. The static
 * helpers widen 8-bit samples and resample 4000 or 16000 Hz data. EncodeSaveThread hands the final
 * PCM to the engine for AMR encoding and saving, and handleMessage forwards audio that arrives by
 * Handler message.
 */
package com.zallarix.speech.recorder;

import android.os.Handler;
import android.os.Message;

import com.zallarix.speech.SimpleSpeechEngineJava;

// 录音器，录音数据也可经由 Handler 消息转发
public class AudioRecorder implements Handler.Callback {
  // 声音频率，声音深度
  private static int[] sampleRates = new int[]{8000, 16000, 4000};
  private static int[] bitDepths = new int[]{16, 8};

  /**
   * RecordingThread reads this static rate both to open the AudioRecord and to pick the resampling
   * case in convertPcm, so any change applies to both.
   */
  static int sampleRate = 8000;
  String filePath = "";
  boolean recording = false;
  //声道数量
  int channels = 1;
  //声道设置
  public void setChannels(int channels) {
    this.channels = channels;
  }

  public int stop() {
    // RecordingThread sees the cleared flag only after its current read returns; it then saves
    // what it collected and releases the recorder.
    this.recording = false;
    return 0;
  }

  // 重采样为 8000Hz 的 16 位 PCM
  public static byte[] resample(byte[] data, int rate) {
    byte[] output;
    if (data != null && data.length > 0) {
      int index;
      switch (rate) {
        // Each 2-byte sample is written twice, doubling the length: bytes [a b c d] become [a b a
        // b c d c d].
        case 4000:
          output = new byte[data.length * 2];

          for (index = 0; index < data.length; index += 2) {
            output[index * 2] = data[index];
            output[index * 2 + 1] = data[index + 1];
            output[index * 2 + 2] = data[index];
            output[index * 2 + 3] = data[index + 1];
          }

          return output;
        case 8000:
          return data;
        case 16000:
          // Keeps the first of every two 2-byte samples: an 8-byte input gives (8+2)/4*2 = 4
          // bytes, taken from data[0..1] and data[4..5].
          output = new byte[(data.length + 2) / 4 * 2];

          for (index = 0; index + 1 < data.length; index += 4) {
            output[index / 2] = data[index];
            output[index / 2 + 1] = data[index + 1];
          }

          return output;
        default:
          return null;
      }
    } else {
      return null;
    }
  }

  // 8 位无符号 PCM 转为 16 位小端 PCM
  public static byte[] toPcm16(byte[] data) {
    byte[] output;
    if (data != null && data.length > 0) {
      output = new byte[data.length * 2];

      for (int i = 0; i < data.length; ++i) {
        short raw = data[i];
        short sample = (short) (raw & 255);
        // Subtraction binds before the shift, so this is (sample-128)<<8: 0xFF becomes 0x7F00,
        // stored low byte first as 00 7F, and 0x80 becomes 0.
        sample = (short) (sample - 128 << 8);
        output[i * 2] = (byte) (sample & 255);
        output[i * 2 + 1] = (byte) ((sample & 0xff00) >> 8);
      }
    } else {
      output = null;
    }

    return output;
  }

  public static byte[] convertPcm(byte[] data, int rate, int bitDepth) {
    // Only 16 and 8 are accepted; any other depth, and any rate but 4000, 8000 or 16000, yields
    // null.
    return bitDepth == 16 ? resample(data, rate) : (bitDepth == 8 ? resample(toPcm16(data), rate) : null);
  }

  // 前 length 个字节是否全为 0
  public static boolean isSilent(byte[] data, int length) {
    if (length > data.length) {
      length = data.length;
    }

    for (int i = 0; i < length; ++i) {
      if (data[i] != 0) {
        return false;
      }
    }

    return true;
  }

  public int startRecording(String filePath) {
    this.recording = true;
    this.filePath = filePath;
    RecordingThread thread = new RecordingThread(this);
    thread.start();
    return 0;
  }

  @Override
  public boolean handleMessage(Message message) {
    // Only what 0 is handled, with obj as the bytes and arg1 as the length; every message returns
    // false.
    switch (message.what) {
      case 0:
        byte[] data = (byte[]) message.obj;
        SimpleSpeechEngineJava.getInstance().onRecordData(data, message.arg1, null);
        break;
      default:

    }
    return false;
  }

  // 把录音数据编码为 AMR 并保存
  class EncodeSaveThread extends Thread {
    byte[] data;
    int length;
    String filePath;

    public EncodeSaveThread(byte[] data, int length, String filePath) {
      this.data = data;
      this.length = length;
      this.filePath = filePath;
    }

    @Override
    public void run() {
      if (data != null) {
        // The engine call receives the path before onRecordSave reports it, both on this thread.
        SimpleSpeechEngineJava.getInstance().changePcmDataToEncAmrAndSave(data, this.length, this.filePath);
        SimpleSpeechEngineJava.getInstance().onRecordSave(this.filePath);
      }
    }
  }
}
