package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tortemex.news2.activity.VideoListActivity;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.VideoItemDetail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The video list page (VideoListActivity.start): its player's full-screen button turns the page
 * to landscape, and a second tap back to portrait; its controller, taken off the page and put
 * back, can be shown again. The list player (VideoItemDetail) laid over a row lower in the list
 * than its own height opens its danmaku settings with the height down to its bottom edge.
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

    @Test
    public void theControllerShowsAfterItIsTakenOffThePageAndPutBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.start(host, "example_video", "示例视频");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();

        VideoItemMediaController controller = page.findViewById(R.id.vv_controller);
        ViewGroup parent = (ViewGroup) controller.getParent();
        int index = parent.indexOfChild(controller);
        parent.removeView(controller);
        parent.addView(controller, index);
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(controller.isControllerShowing());
    }

    @Test
    public void theDanmakuSettingsOfARowLowerThanItsHeightOpenWithAHeight() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout container = new RelativeLayout(page);
        LinearLayout list = new LinearLayout(page);
        list.setOrientation(LinearLayout.VERTICAL);
        View firstRow = new View(page);
        View secondRow = new View(page);
        list.addView(firstRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        list.addView(secondRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        container.addView(list);
        page.setContentView(container);
        VideoItemDetail player = new VideoItemDetail(page, container);
        shadowOf(Looper.getMainLooper()).idle();

        player.playVideo("http://127.0.0.1/example_video_2.mp4", secondRow, "example_video_2", "");
        page.findViewById(R.id.setting_danmaku).performClick();
        PopupWindow settings = shadowOf(page.getApplication()).getLatestPopupWindow();
        // from the top of the page down to the player's bottom edge
        assertEquals(900, settings.getHeight());
    }
}
