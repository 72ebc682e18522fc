/*
 * Callback interface: implementers receive IEvent objects through handleEvent.
 */
package com.tortemex.ipush.client.event;

public interface IEventListener {
	public void handleEvent(IEvent event);
}
