package com.jaltavia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HTTP发送信息：目标是一个地址，信息作为请求体POST过去
 */
public class HttpSender implements Sender {

	private static final int TIMEOUT = 10000;

	/**
	 * POSTs message (UTF-8) to the address; a reply code of 400 or more fails with IOException.
	 */
	@Override
	public void send(String url, String message) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (message != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				try {
					out.write(message.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("send to " + url + " failed: " + code);
			}
			InputStream in = connection.getInputStream();
			in.close();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Calls the address with a GET and no message text.
	 */
	@Override
	public void send(String url) throws IOException {
		send(url, null);
	}
}
