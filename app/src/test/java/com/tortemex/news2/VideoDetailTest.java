package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import unnamed.ActivityRouter;

/**
 * The video detail job: a row of the video tab opens VideoDetailActivity, which fetches the
 * video's detail and related videos (api.news.example/video_detail@guid=example_video_1 and
 * video_relation@guid=example_video_1), shows the detail's title above the related list, and
 * hands the player the detail's video URL; a video whose passed-on params hold an encoded word
 * shows its detail too.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private static final String VIDEO_URL = "http://video.news.example/example_video_1.mp4?gid=example_video_1";

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aVideoRowOpensItsDetailWithTitleRelatedVideosAndPlayer() throws Exception {
        final List<DataSource> sources = StartApp.recordPlayerSources();

        Activity main = StartApp.launch();
        View tab = StartApp.findText(main.getWindow().getDecorView(), "视频");
        while (!(tab.getParent() instanceof ViewGroup && ((View) tab.getParent()).getId() == R.id.bottom_bar)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        StartApp.runUntil("the video tab shows its feed",
                () -> StartApp.shownTexts(main.getWindow().getDecorView()).contains("视频频道的第一条视频"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = StartApp.tapFeedRow(main, "视频频道的第一条视频");
        assertNotNull(next);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        final View page = detail.getWindow().getDecorView();
        StartApp.runUntil("the video detail shows its title and related videos", () -> {
            List<String> texts = StartApp.shownTexts(page);
            return texts.contains("视频详情来自示例文件夹") && texts.contains("相关视频也来自示例文件夹");
        });
        StartApp.runUntil("the player gets the detail's video URL", () -> sources.contains(DataSource.toDataSource(VIDEO_URL)));
    }

    @Test
    public void aVideoWhosePassedOnParamsHoldAnEncodedWordShowsItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Extension link = new Gson().fromJson("{\"type\":\"phvideo\",\"documentId\":\"example_video_1\","
                + "\"vid\":\"example_video_1\",\"transParams\":\"{\\\"q\\\":\\\"%E7%A4%BA%E4%BE%8B\\\"}\"}", Extension.class);
        Intent intent = ActivityRouter.buildIntent(app, link, 1, null);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final View page = detail.getWindow().getDecorView();
        StartApp.runUntil("the video detail shows its title",
                () -> StartApp.shownTexts(page).contains("视频详情来自示例文件夹"));
    }
}
