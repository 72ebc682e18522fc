package com.tortemex.news2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.activity.ShortVideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * The short-video job: a row of the 小视频 channel (api.news.example/ClientNews@id=example_short)
 * opens ShortVideoDetailActivity, which shows the row's title under its guide; a tap on the guide
 * hides it and hands the player the row's mp4 address. The next page (short_video_list) brings only
 * the video already shown, which the page clears and so ends without a crash.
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
}
