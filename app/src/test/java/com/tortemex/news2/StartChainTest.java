package com.tortemex.news2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The start job: from the launcher to the main tabs, with the channel list and the first
 * channel's feed read from the stand-in server's example folder; a channel whose feed does not
 * load shows the retry view in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void launcherOpensTheTabsWithTheServersChannelsAndFeed() throws Exception {
        Activity main = StartApp.launch();
        List<String> texts = StartApp.shownTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "视频", "广场")));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("要闻", "科技", "体育")));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("本地服务器送来的第一条新闻",
                "频道列表与新闻都来自示例文件夹", "第三条：应用按频道接口分页读取列表")));
    }

    @Test
    public void aChannelWhoseFeedFailsToLoadShowsTheRetryView() throws Exception {
        Activity main = StartApp.launch();
        // 科技: the example folder holds no feed for it, so the server answers 404.
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the channel shows its retry view", () -> shownRetryView(screen));
        assertTrue(!StartApp.shownTexts(screen).contains("本地服务器送来的第一条新闻"));
    }

    private static boolean shownRetryView(View view) {
        if (view.getId() == R.id.rl_retry_wrapper && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shownRetryView(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
