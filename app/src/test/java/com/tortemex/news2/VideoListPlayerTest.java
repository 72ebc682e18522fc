package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.tortemex.news2.activity.VideoListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video list page (VideoListActivity.start): its player's full-screen button turns the page
 * to landscape, and a second tap back to portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListPlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theFullScreenButtonTurnsThePageToLandscapeAndBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.start(host, "example_video", "示例视频");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();

        page.findViewById(R.id.all_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        page.findViewById(R.id.all_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }
}
