/*
 * Records video and audio through FFmpeg. Each camera preview frame is copied into a shared
 * FrameBuffer and pushed through a filter graph that crops, rotates or flips it, and every
 * filtered frame goes to the frame recorder. A separate thread reads mono 16-bit microphone audio
 * and writes it to the same recorder. Calls are expected in the order prepareCamera, which sizes
 * buffers from the preview, then startRecording, which builds the recorder, filter and audio
 * thread, then stopRecording or release. The volatile running flag ends the audio loop, and
 * recording gates both frame and audio writes.
 */
package com.zallarix.recoderlib.recorder;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.zallarix.recoderlib.util.RecordParameters;
import com.zallarix.recoderlib.util.VideoLog;
import com.zallarix.recoderlib.util.ffmpeg.FFmpegFrameFilter;
import com.zallarix.recoderlib.util.ffmpeg.FFmpegFrameRecorder;
import com.zallarix.recoderlib.util.ffmpeg.FrameBuffer;
import com.zallarix.recoderlib.util.ffmpeg.FrameFilter;
import com.zallarix.recoderlib.util.ffmpeg.FrameRecorder;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class AvRecorder extends BaseRecorder implements Camera.PreviewCallback {

	private RecordParameters recordParams;
	private String filterDescription;  //滤镜描述
	private FFmpegFrameFilter frameFilter;

	// FFmpeg 
	private volatile FFmpegFrameRecorder frameRecorder;
	/**
	 * Replaced by the configured rate in initRecorder before the audio thread reads it.
	 */
	private int sampleRate = 44100; // 44100, 22050, 11025采样率


	/**
	 * Preview size stored by prepareCamera through setVideoSize; it sizes the FrameBuffer and the
	 * filter input and sets the crop coordinates.
	 */
	private int width = 320;
	private int height = 240;

	volatile boolean running = true;
	private AudioRecordTask audioThread;
	private AudioRecord audioRecord;
	private Thread recordThread;
	/**
	 * Index of the FrameBuffer plane that preview bytes are copied into.
	 */
	final int offset = 0;

	private FrameBuffer frameBuffer = null;
	/**
	 * Wall-clock milliseconds at start, used by onPreviewFrame to compute timestamps and the
	 * recording time limit.
	 */
	private long startTime;
	public AvRecorder(Activity activity, String path, RecordParameters recordParams) {
		super(activity, path);

		this.recordParams = recordParams;
	}

	@Override
	public void startRecording(boolean isLandscape,boolean isFrontCamera) {
		vibrate();
		initRecorder();
		initFrameFilter(isLandscape,isFrontCamera);
		// recording becomes true only after both the recorder and the filter start, so if either
		// throws, frames are ignored and stopRecording does nothing.
		try {
			frameRecorder.start();
			frameFilter.start();
			startTime = System.currentTimeMillis();
			recording = true;
			// The audio thread starts after recording is set, so its first samples are written
			// rather than skipped.
			recordThread.start();
		} catch (Exception e) {
			VideoLog.logError(" startRecorder Error");
			e.printStackTrace();

		}
	}

	@Override
	public void stopRecording() {
		if (recording) {
			vibrate();

			// This stops the audio recording loop
			running = false;

			try {
				// Waiting for the audio loop to exit and release the AudioRecord keeps samples
				// from reaching a recorder that is being stopped.
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			audioThread = null;
			recordThread = null;

			if (frameRecorder != null && recording) {
				recording = false;
				Log.v("InstantVideoRecorder", "Finishing recording, calling stop and release on recorder");
				try {
					frameRecorder.stop();
					frameRecorder.release();
				} catch (FrameRecorder.Exception e) {
					e.printStackTrace();
				}
				// Cleared so that release() does not stop the recorder a second time.
				frameRecorder = null;
			}
		}
	}

	@Override
	public void prepareCamera() {
		if (camera == null) {
			VideoLog.logDebug("预览时，摄像头为空");
			return;
		}

		Camera.Parameters p = camera.getParameters();
		// 预览的宽高
		Camera.Size previewSize = p.getPreviewSize();
		VideoLog.logDebug("摄像头的宽高是多少  width = " + previewSize.width + ",height =" + previewSize.height);
		int wid = previewSize.width;
		int hei = previewSize.height;

		setVideoSize(wid, hei);

		// Only one buffer is queued, and onPreviewFrame returns it after each frame, so the camera
		// drops frames that arrive while one is being processed.
		camera.setPreviewCallbackWithBuffer(this);
		wid = previewSize.width;
		hei = previewSize.height;
		// For example, a 640x480 NV21 preview at 12 bits per pixel gives 640*480*12/8 = 460800
		// bytes.
		int bufferSize = wid * hei * ImageFormat.getBitsPerPixel(p.getPreviewFormat()) / 8;

		byte[] buffer = new byte[bufferSize];

		camera.addCallbackBuffer(buffer);

	}

	@Override
	public void release() {
		VideoLog.logDebug("VideoRecorder release");
		stopRecording();
		if (frameFilter != null) {
			try {
				frameFilter.release();
			} catch (FrameFilter.Exception e) {
				e.printStackTrace();
			}
		}
		frameFilter = null;

		if (frameRecorder != null) {
			try {
				frameRecorder.stop();
				frameRecorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		releaseCamera();



	}

	public  void setVideoSize(final int wid, final int hei) {
		this.width = wid;
		this.height = hei;
	}

	/**
	 * 初始化
	 */
	public  void initRecorder() {

		VideoLog.logDebug("init recorder");

		// Delete any previous recording.
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		VideoLog.logDebug("recorder initialize m_recordPath=" + path);

		int frameDepth = 8;

		// The recorder is built with a fixed 320x240 size rather than the preview width and
		// height.
		frameRecorder = new FFmpegFrameRecorder(path, 320, 240, 1);
		//视频格式
		frameRecorder.setFormat(recordParams.getVideoOutputFormat());
		//音频采样率
		sampleRate = recordParams.getAudioSamplingRate();
		frameRecorder.setSampleRate(sampleRate);
		//视频质量
		frameRecorder.setVideoQuality(recordParams.getVideoQuality());
		//音频码率
		frameRecorder.setAudioBitrate(recordParams.getAudioBitrate());
		//视频码率
		frameRecorder.setVideoBitrate(recordParams.getVideoBitrate());
		//视频帧率
		frameRecorder.setFrameRate(recordParams.getVideoFrameRate());

		// Built only on the first initRecorder call and then reused by later recordings.
		if (frameBuffer == null) {
			frameBuffer = new FrameBuffer(width, height, frameDepth, 2);
			VideoLog.logDebug("create yuvImage");
		}

		VideoLog.logDebug("recorder initialize success");

		audioThread = new AudioRecordTask();
		recordThread = new Thread(audioThread);
		// Re-armed here because stopRecording sets it to false to end the previous audio loop.
		running = true;
	}

	/**
	 * 初始化视频滤镜（裁剪、旋转、翻转）
	 */
	private void initFrameFilter(boolean isLandscape,boolean isFrontCamera) {
		// The description is built only while it is empty, so later starts reuse the first one
		// whatever isLandscape or isFrontCamera are then.
		if (TextUtils.isEmpty(filterDescription)) {
			if (isLandscape) {
				//设置横竖屏的情况
				int w = width;
				int h = height;
				int transpose = activity.getWindowManager().getDefaultDisplay().getRotation();
				Log.d("test "," initFrameFilter transpose="+transpose);
				// Rotate the camera to landscape mode when needed
				if (transpose == Surface.ROTATION_270) {

					if (isFrontCamera)
						filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d,vflip", w, h, w/2, 0);
					else
						// Rotate the camera to landscape mode
						filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d,vflip,hflip", w, h, 0, 0);
				} else if (isFrontCamera){
					// Mirror the camera
					filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d,hflip", w, h, w/2, 0);
				} else {
					filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d", w, h, 0, 0);
				}
			} else {
				//竖屏时候的值
				int w = (int) (height * .75f);
				int h = height;

					if (isFrontCamera) {
						filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d,transpose=%s,hflip", w, h, width, height, "2");
					} else {
						// Rotate the camera to portrait mode
						filterDescription = String.format("crop=w=%d:h=%d:x=%d:y=%d,transpose=%s", w, h, 0, 0, "clock");
					}
			}
		}

		frameFilter = new FFmpegFrameFilter(filterDescription, width, height);
		frameFilter.setPixelFormat(26);
	}

	/**
	 * 相机预览帧回调
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		try {
			// Frames outside a recording are ignored, but the finally block still hands the buffer
			// back to the camera.
			if (frameBuffer == null || !recording) {
				return;
			}
			ByteBuffer sourceBuffer = (ByteBuffer) frameBuffer.buffers[offset];
			sourceBuffer.position(0);
			sourceBuffer.put(data);

			try {
				Log.v("InstantVideoRecorder", "Writing Frame");
				long thisStamp = System.currentTimeMillis();
				long elapsedMs = thisStamp - startTime;
				// Recording is capped at 10 seconds; the first frame at or past 10000 ms stops the
				// recording from inside this callback.
				if (elapsedMs < 10000) {
					long elapsedUs = elapsedMs * 1000;
					// The timestamp only moves forward in microseconds; for example, 1500 ms
					// elapsed becomes 1500000.
					if (elapsedUs > frameRecorder.getStartTime()) {
						frameRecorder.setStartTime(elapsedUs);// 设置下当前的时间戳
					}
					pushFrame(frameBuffer);
				} else {
					stopRecording();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// 释放原有的数据
			camera.addCallbackBuffer(data);
		}
	}

	/**
	 * One push can yield zero or more filtered frames, so the loop drains pull() until it returns
	 * null.
	 */
	private void pushFrame(FrameBuffer frameBuffer) throws FrameFilter.Exception, FrameRecorder.Exception {

		frameFilter.push(frameBuffer);
		while (true) {
			FrameBuffer filterFrame = frameFilter.pull();
			if (filterFrame == null) {
				break;
			}
			frameRecorder.record(filterFrame);
		}
	}

	/**
	 * Runs on recordThread, and it owns the AudioRecord for the whole life of the loop.
	 */
	class AudioRecordTask implements Runnable {

		@Override
		public void run() {
			// 设置线程的优先级
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			// 音频
			int bufferSize = 0;
			int bufferReadResult = 0;

			// getMinBufferSize returns bytes, but the ShortBuffer below holds that many 16-bit
			// samples, which is twice the minimum.
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			ShortBuffer audioData = ShortBuffer.allocate(bufferSize);

			Log.d("InstantVideoRecorder", "audioRecord.startRecording()");
			audioRecord.startRecording();

			/* ffmpeg_audio encoding loop */
			while (running) {
				bufferReadResult = audioRecord.read(audioData.array(), 0, audioData.capacity());
				// The limit marks only the samples just read; a negative error code gives a limit
				// of 0 and is skipped by the check below.
				audioData.limit(Math.max(bufferReadResult, 0));
				if (bufferReadResult > 0) {
					Log.v("InstantVideoRecorder", "bufferReadResult: " + bufferReadResult);
					if (recording) {
						try {
							frameRecorder.recordSamples(new Buffer[]{audioData});

						} catch (FrameRecorder.Exception e) {
							Log.v("InstantVideoRecorder", e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
			Log.v("InstantVideoRecorder", "AudioThread Finished, release audioRecord");

			// The microphone is released on this thread after the loop ends, which is what
			// stopRecording's join waits for.
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
				Log.v("InstantVideoRecorder", "audioRecord released");
			}

		}


	}
}
