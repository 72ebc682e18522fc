/*
 * Streams a URL into a file on a new thread and reports progress, completion or failure to a
 * callback on the main thread. Each message carries the callback in obj. Message 0 carries
 * progress in a Bundle, message 1 means complete, and message 2 means fail. The download sends one
 * progress message per buffer read, then either one complete or one fail. When resuming, it
 * appends to the existing file and counts the bytes already on disk toward progress.
 */
package com.jaltavia.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;

import unnamed.FileUtils;
import unnamed.HttpManagerProvider;
import unnamed.IoUtils;
import org.apache.commons.io.IOUtils;

public class Downloader {

	public interface PublishCallBack {
		boolean publish(long downSize, long fullSize, int percent);
		void complete();
		void fail();
	}

	/**
	 * All downloads share this one main-looper handler, so callbacks always run on the main thread
	 * whichever download thread sent them.
	 */
	public static Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				PublishCallBack callBack = (PublishCallBack) msg.obj;
				Bundle bundle = msg.getData();
				callBack.publish(bundle.getLong("downSize"), bundle.getLong("fullSize"), bundle.getInt("percent"));
			} else if (msg.what == 1) {
				((PublishCallBack) msg.obj).complete();
			} else if (msg.what == 2) {
				((PublishCallBack) msg.obj).fail();
			}
		}
	};

	public static void downloadFile(final String fileUrl, final String filePath, final int bufferSize,
			final boolean isResume, final PublishCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				BufferedInputStream bis = null;
				try {
					File file = new File(filePath);
					FileUtils.createFile(file);

					HttpResponse response = HttpManagerProvider.executeGet(fileUrl);
					bis = new BufferedInputStream(response.getEntity().getContent(), bufferSize);
					fos = isResume ? new FileOutputStream(file, true) : new FileOutputStream(file);
					byte[] buffers = new byte[bufferSize];
					// When resuming, the count starts at the file's current length, so progress
					// covers bytes written in earlier runs.
					long downSize = isResume ? file.length() : 0;
					long fullSize = response.getEntity().getContentLength();
					if (isResume) {
						IOUtils.skip(bis, downSize);
					}
					int readSize = 0;
					while ((readSize = bis.read(buffers)) != -1) {
						fos.write(buffers, 0, readSize);
						downSize += readSize;
						if (callBack != null) {
							Message message = new Message();
							message.what = 0;
							message.obj = callBack;
							Bundle bundle = new Bundle();
							bundle.putLong("downSize", downSize);
							bundle.putLong("fullSize", fullSize);
							// This is the floor of the percentage: 512 of 2048 bytes gives 25.
							bundle.putInt("percent", (int) Math.floor((double) downSize / (double) fullSize * 100));
							message.setData(bundle);
							progressHandler.sendMessage(message);
						}
					}
					if (callBack != null) {
						Message message = new Message();
						message.what = 1;
						message.obj = callBack;
						progressHandler.sendMessage(message);
					}
				} catch (Exception e) {
					if (callBack != null) {
						Message message = new Message();
						message.what = 2;
						message.obj = callBack;
						progressHandler.sendMessage(message);
					}
				} finally {
					// Both streams are closed whether the download succeeded or failed.
					IoUtils.closeQuietly(fos);
					IoUtils.closeQuietly(bis);
				}
			}
		}.start();
	}
}
