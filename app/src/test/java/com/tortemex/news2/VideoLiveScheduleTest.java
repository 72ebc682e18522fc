package com.tortemex.news2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.tortemex.news2.activity.LiveVideoActivity;
import com.tortemex.news2.bean.LiveChannelItem;
import com.tortemex.news2.fragment.VideoLiveScheduleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The live video page's schedule tab: the fragment is made as the page makes it, with the channel
 * under ITEM_INFO_KEY, and loads the channel's schedule (live.news.example/live_schedule@p1=example_live).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveScheduleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theLoadedScheduleIsShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LiveVideoActivity.ITEM_INFO_KEY, new Gson().fromJson("{\"channelId\":\"example_live\"}", LiveChannelItem.class));
        Fragment schedule = Fragment.instantiate(host, VideoLiveScheduleFragment.class.getName(), bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, schedule).commitNow();
        View screen = host.getWindow().getDecorView();

        StartApp.runUntil("the schedule is loaded", () -> "示例节目：早间新闻".equals(((VideoLiveScheduleFragment) schedule).getProgramTitle()));
        // a few frames for the rows' layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(schedule.getView().findViewById(R.id.schedule_list).isShown());
        assertTrue(StartApp.shownTexts(screen).contains("示例节目：午间新闻"));
    }
}
