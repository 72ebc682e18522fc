/*
 * A one-method hook that takes a data string and returns a string.
 */
package com.tortemex.news2.commons.statistic;

public interface SendInterceptor {
	String interceptSend(String data);
}
