package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
 * The 24-hour hot list job: a link of type gregnewslist (as a feed row carries it) opens the hot
 * list page through the app's router; the page asks page 1 of the link's URL when it opens and
 * shows its rows (hours24).
 */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theHotListLinkOpensThePageWithItsRows() throws Exception {
        Activity main = StartApp.launch();
        Extension link = new Extension();
        link.setType("gregnewslist");
        link.setUrl("https://api.news.example/hours24");
        ActivityRouter.openExtension(main, link);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Aggregate24HoursActivity.class.getName(), next.getComponent().getClassName());

        Activity hotList = Robolectric.buildActivity(Aggregate24HoursActivity.class, next).setup().get();
        View screen = hotList.getWindow().getDecorView();
        StartApp.runUntil("the hot list shows its rows", () -> StartApp.shownTexts(screen).contains("24小时热榜的第一条"));
        assertTrue(StartApp.shownTexts(screen).contains("24小时热榜的第二条"));
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/api.news.example/hours24?page=1&")));
    }
}
