package com.tortemex.news2.exception;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 处理http协议下的返回数据
 */
public interface IHandleHttpData {
	
	/**
	 * 处理服务器返回的数据
	 * @param connection
	 * @throws java.io.IOException
	 */
	public void handleHttpData(HttpURLConnection connection) throws IOException;
}
