/*
 * Sending interface with two overloads taking a number, with or without a message, either of which
 * may throw IOException.
 */
package com.jaltavia.util;

import java.io.IOException;

/**
 * 信息发送接口
 * 
 */
public interface Sender {
	void send(String smsNumber, String message) throws IOException;

	void send(String smsNumber) throws IOException;
}
