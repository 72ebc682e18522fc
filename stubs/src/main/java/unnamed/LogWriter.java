// Stand-in for the phone-verification SDK's log writer: keeps each log line in the device store.
package unnamed;

public class LogWriter {
    private final DeviceStore deviceStore;

    public LogWriter(DeviceStore deviceStore) {
        this.deviceStore = deviceStore;
    }

    public void write(String line) {
        deviceStore.appendLog(line);
    }
}
