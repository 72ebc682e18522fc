/*
 * Two argument-free callbacks, one for SD card mount and one for SD card removal.
 */
package com.jaltavia.system.listener;

public interface SDCardListener {
	void onSDCardMounted();

	void onSDCardRemoved();
}
