/*
 * Callbacks for battery status changes and battery percentage changes, each receiving a plain int.
 */
package com.jaltavia.system.listener;

public interface BatteryListener {
	public void onBetteryStatusChanged(int status);

	public void onBatteryPercentChanged(int percent);
}
