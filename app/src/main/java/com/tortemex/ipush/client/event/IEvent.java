/*
 * Event contract: a type code (read, connect or broken pipe) plus the EventSource it came from.
 */
package com.tortemex.ipush.client.event;

import unnamed.EventSource;

public interface IEvent {
	public static final int READ_EVENT = 0;
	public static final int CONNECT_EVENT = 1;
	public static final int BROKEN_PIPE = 2;

	int getEventType();

	EventSource getEventSource();

}
