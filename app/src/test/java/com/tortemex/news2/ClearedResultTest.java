package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.tortemex.news2.activity.Aggregate24HoursActivity;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityRouter;

/**
 * A result that the page's postExecut clears is a failure: the hot list page, served a list
 * without rows (hours24_empty), clears it in postExecut, and the app's request queue hands it to
 * the page's loadFail, which shows the retry view; the server is asked once.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearedResultTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aClearedResultReachesLoadFail() throws Exception {
        Activity main = StartApp.launch();
        Extension link = new Extension();
        link.setType("gregnewslist");
        link.setUrl("https://api.news.example/hours24_empty");
        ActivityRouter.openExtension(main, link);
        Activity hotList = Robolectric.buildActivity(Aggregate24HoursActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StartApp.runUntil("the hot list shows its retry view", () -> {
            View retry = hotList.findViewById(R.id.rl_retry_wrapper);
            return retry != null && retry.isShown();
        });
        assertEquals(1, StartApp.server.getRequests().stream().filter(r -> r.startsWith("/api.news.example/hours24_empty?")).count());
    }
}
