package com.tortemex.news2;

import com.tortemex.news2.util.logreport.HttpReportLogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The background job that IfengNewsApp starts with the app: the log report config request, the
 * base info record of the backend statistics, the device info report and the heart beat
 * statistic, which is URL-signed (sver and sig after its query), reach the stand-in server; the
 * error log left at exit is uploaded over https.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRequestsTest {

    /** The addresses the app's own OkHttp clients connect to (their proxy is asked for each). */
    private static final List<URI> connected = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                connected.add(uri);
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                system.connectFailed(uri, address, e);
            }
        });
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

    @Test
    public void theErrorLogLeftAtExitIsUploadedOverHttps() throws Exception {
        HttpReportLogUtil.instance.reportCrash("1001", "example crash", "{}");
        HttpReportLogUtil.instance.sendRemainOnExit();
        StartApp.runUntil("the log upload connects", () -> connected.stream()
                .anyMatch(u -> "support.newsclient.example".equals(u.getHost())));
        for (URI uri : connected) {
            if ("support.newsclient.example".equals(uri.getHost())) {
                assertEquals(uri.toString(), "https", uri.getScheme());
            }
        }
    }
}
