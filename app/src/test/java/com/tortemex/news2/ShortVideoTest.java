package com.tortemex.news2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadMonitor;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.sun.net.httpserver.HttpServer;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.short_video.okdownload.StatusUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.ShortDownloadManager;

/**
 * The short-video job: a row of the 小视频 channel (api.news.example/ClientNews@id=example_short)
 * opens ShortVideoDetailActivity, which shows the row's title under its guide; a tap on the guide
 * hides it and hands the player the row's mp4 address. The next page (short_video_list) brings only
 * the video already shown, which the page clears and so ends without a crash. A video that the page
 * prefetches is reported running while it comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    private static final String TITLE = "示例文件夹里的第一条小视频";
    private static final String VIDEO_URL = "http://video.news.example/example_short_1.mp4?gid=example_short_1";

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aShortVideoRowOpensItsPageWhichPlaysOnceTheGuideIsTapped() throws Exception {
        final List<DataSource> sources = StartApp.recordPlayerSources();
        Activity main = StartApp.launch();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        StartApp.runUntil("the 小视频 channel shows its row",
                () -> StartApp.shownTexts(main.getWindow().getDecorView()).contains(TITLE));
        Intent next = StartApp.tapFeedRow(main, TITLE);
        assertEquals(ShortVideoDetailActivity.class.getName(), next.getComponent().getClassName());

        View page = Robolectric.buildActivity(ShortVideoDetailActivity.class, next).setup().get().getWindow().getDecorView();
        StartApp.runUntil("the short-video page shows its title", () -> StartApp.shownTexts(page).contains(TITLE));
        // A tap in the middle of the page lands on the guide over it.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() / 2, page.getHeight() / 2, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() / 2, page.getHeight() / 2, 0));
        StartApp.runUntil("the player gets the short video's address", () -> sources.contains(DataSource.toDataSource(VIDEO_URL)));
    }

    @Test
    public void aShortVideoStillComingInIsReportedRunning() throws Exception {
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        // Half of the video at once, the other half when the test has looked.
        slow.createContext("/", exchange -> {
            try (OutputStream body = exchange.getResponseBody()) {
                exchange.getResponseHeaders().set("Content-Length", "200000");
                exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : 200000);
                body.write(new byte[100000]);
                body.flush();
                rest.await(60, TimeUnit.SECONDS);
                body.write(new byte[100000]);
            } catch (Exception e) {
                // the client went away
            }
        });
        slow.start();
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/example_short_2.mp4";
        ChannelItemBean item = new Gson().fromJson("{\"title\":\"第二条小视频\",\"link\":{\"mp4\":\"" + url
                + "\"},\"phvideo\":{\"filesize\":\"196\"}}", ChannelItemBean.class);
        // The phone's free space, in which the download reserves the video's length.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        DownloadTask[] queued = new DownloadTask[1];
        OkDownload.with().setMonitor(new DownloadMonitor() {
            @Override
            public void taskStart(DownloadTask task) {
                queued[0] = task;
            }

            @Override
            public void taskDownloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
            }

            @Override
            public void taskDownloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
            }
        });
        ShortDownloadManager.getInstance().prefetchVideos(-1, Collections.singletonList(item), 1);
        StartApp.runUntil("the first half is written", () -> queued[0] != null && queued[0].getFile().length() > 0);
        StatusUtil.Status status = StatusUtil.getStatus(queued[0]);
        rest.countDown();
        StartApp.runUntil("the video is downloaded", () -> ShortDownloadManager.getInstance().getCompletedTasks().containsKey(url));
        OkDownload.with().setMonitor(null);
        slow.stop(0);
        assertEquals(StatusUtil.Status.RUNNING, status);
    }
}
