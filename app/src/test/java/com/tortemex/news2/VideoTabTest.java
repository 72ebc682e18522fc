package com.tortemex.news2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The video job: the bottom tab 视频 shows the video channels of the server's channel list
 * (videoTag) and the first one's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void videoTabShowsTheVideoChannelsAndTheirFeed() throws Exception {
        Activity main = StartApp.launch();
        View tab = StartApp.findText(main.getWindow().getDecorView(), "视频");
        while (!(tab.getParent() instanceof ViewGroup && ((View) tab.getParent()).getId() == R.id.bottom_bar)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the video tab shows its feed",
                () -> StartApp.shownTexts(screen).contains("视频频道的第一条视频"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> texts = StartApp.shownTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("精选", "影视", "视频列表也来自示例文件夹")));
        assertTrue(texts.toString(), !texts.contains("本地服务器送来的第一条新闻"));
    }
}
