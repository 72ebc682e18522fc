/*
 * Message2 carrying an app name, a list of ReportItem records, a device id and an extra string;
 * ReportMsgConverter packs these under type 1, with the records as JSON.
 */
package unnamed;

import java.util.List;

public class ReportMsg extends Message2 {

	private String appName; 
	private List<ReportItem> items;
	private String deviceId;
	private String extra;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public List<ReportItem> getItems() {
		return items;
	}

	public void setItems(List<ReportItem> items) {
		this.items = items;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
