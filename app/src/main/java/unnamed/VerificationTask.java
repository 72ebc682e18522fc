// Stand-in for the phone-verification SDK's end-of-run task: sends the logs kept in the device
// store; they are dropped only once sent.
package unnamed;

import android.os.AsyncTask;

public class VerificationTask extends AsyncTask<Void, Void, Boolean> {
    private final SessionInfo sessionInfo;
    private final DeviceStore deviceStore;
    private final ApiClient apiClient;

    public VerificationTask(SessionInfo sessionInfo, DeviceStore deviceStore, ApiClient apiClient) {
        this.sessionInfo = sessionInfo;
        this.deviceStore = deviceStore;
        this.apiClient = apiClient;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String logs = deviceStore.getLogs();
        if (logs.isEmpty()) {
            return true;
        }
        try {
            apiClient.uploadLogs(sessionInfo.getSessionId(), logs);
            deviceStore.clearLogs();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
