package com.evtevel.extend;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.evtevel.lib.Cocos2dxHelper;

/**
 * Downloads each URL to dstDir + its file name, one after another, on the thread
 * DYDownloadService starts. A partial file is resumed with a Range request when canResume is set.
 * Each failure goes to the engine with its URL, message and HTTP code (-1 without one); the
 * progress of the whole queue goes to the engine and notification 10624; the end is reported once.
 */
class DownloadTask implements Runnable {
	private static final int TIMEOUT_MILLIS = 15000;

	final DYDownloadService service;
	final String[] urls;
	final String progressText;
	final int iconNum;
	final String[] fileNames;
	final String dstDir;
	final boolean canResume;
	final String okTitle;
	final String okMsg;
	final String failTitle;
	final String failMsg;

	DownloadTask(DYDownloadService service, String[] urls, String progressText, int iconNum,
			String[] fileNames, String dstDir, boolean canResume, String okTitle, String okMsg,
			String failTitle, String failMsg) {
		this.service = service;
		this.urls = urls;
		this.progressText = progressText;
		this.iconNum = iconNum;
		this.fileNames = fileNames;
		this.dstDir = dstDir;
		this.canResume = canResume;
		this.okTitle = okTitle;
		this.okMsg = okMsg;
		this.failTitle = failTitle;
		this.failMsg = failMsg;
	}

	@Override
	public void run() {
		DYDownloadService.downloading = true;
		if (service.notificationBuilder != null) {
			service.notificationBuilder.setSmallIcon(iconNum);
			service.notificationBuilder.setContentTitle(progressText);
		}
		int failed = 0;
		for (int i = 0; i < urls.length; i++) {
			try {
				if (i >= fileNames.length)
					throw new DownloadException("no file name for " + urls[i], -1);
				download(urls[i], new File(dstDir + fileNames[i]), i);
			} catch (DownloadException e) {
				failed++;
				Cocos2dxHelper.downloadFailOneCallback(urls[i], e.getMessage(), e.code);
			} catch (IOException e) {
				failed++;
				Cocos2dxHelper.downloadFailOneCallback(urls[i], e.toString(), -1);
			}
			progress(i + 1, 0, 0);
		}
		service.handler.obtainMessage(DownloadHandler.MSG_FINISHED, failed == 0
				? new String[] {okTitle, okMsg} : new String[] {failTitle, failMsg}).sendToTarget();
		DYDownloadService.downloading = false;
		Cocos2dxHelper.downloadAllFinishCallback();
	}

	private void download(String url, File target, int index) throws IOException {
		long have = canResume && target.exists() ? target.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			if (have > 0)
				connection.setRequestProperty("Range", "bytes=" + have + "-");
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				throw new DownloadException("HTTP " + code + " " + connection.getResponseMessage(), code);
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long total = connection.getContentLength() + (append ? have : 0);
			long done = append ? have : 0;
			File parent = target.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					progress(index, done, total);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Progress of the whole queue: finished files plus the part of the current one. */
	private void progress(int finishedFiles, long done, long total) {
		float part = total > 0 ? (float) done / total : 0;
		float progress = (finishedFiles + part) * 100f / urls.length;
		Cocos2dxHelper.downloadOnProgress(progress);
		Message.obtain(service.handler, DownloadHandler.MSG_PROGRESS, (int) progress, 0).sendToTarget();
	}

	static class DownloadException extends IOException {
		final int code;

		DownloadException(String message, int code) {
			super(message);
			this.code = code;
		}
	}
}
