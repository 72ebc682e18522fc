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
 * The square job: the bottom tab 广场 shows its two fixed channels (推荐, 凤凰说) and the
 * recommended channel's feed from the server (square_rcmd).
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void squareTabShowsItsTwoChannelsAndTheRecommendedFeed() throws Exception {
        Activity main = StartApp.launch();
        View tab = StartApp.findText(main.getWindow().getDecorView(), "广场");
        while (!(tab.getParent() instanceof ViewGroup && ((View) tab.getParent()).getId() == R.id.bottom_bar)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the square tab shows its feed",
                () -> StartApp.shownTexts(screen).contains("广场推荐的第一条"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> texts = StartApp.shownTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "凤凰说", "广场的内容同样来自示例文件夹")));
        assertTrue(texts.toString(), !texts.contains("本地服务器送来的第一条新闻"));
    }
}
