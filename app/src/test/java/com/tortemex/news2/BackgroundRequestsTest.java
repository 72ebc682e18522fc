package com.tortemex.news2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The background job that IfengNewsApp starts with the app: the log report config request, the
 * base info record of the backend statistics, the device info report and the heart beat
 * statistic, which is URL-signed (sver and sig after its query), reach the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRequestsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theAppsStartSendsItsConfigStatisticsAndDeviceInfoRequests() throws Exception {
        for (String request : new String[] {"/api.news.example/log_report_config\\?.*",
                "/stats.news.example/backend \\{.*\"record_type\":\"baseinfo\".*",
                "/api.news.example/device_info .*clientInfo=.*",
                "/stats.example/appsta.js\\?.*%23hb%23.*&sver=V1&sig=[a-z0-9]+"}) {
            StartApp.runUntil("the server gets " + request,
                    () -> StartApp.server.getRequests().stream().anyMatch(r -> r.matches(request)));
        }
    }
}
