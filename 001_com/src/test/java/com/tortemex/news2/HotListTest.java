package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.Aggregate24HoursActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 24-hour hot list job: a row of the 体育 feed whose link is a gregnewslist opens the hot
 * list page, which asks page 1 of the link's URL when it opens and shows its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theHotListRowOpensThePageWithItsRows() throws Exception {
        Activity main = StartApp.launch();
        showChannel(main, "体育");
        StartApp.runUntil("the 体育 feed shows", () -> StartApp.findText(main.getWindow().getDecorView(), "打开示例的24小时热榜") != null);
        Intent next = StartApp.tapFeedRow(main, "打开示例的24小时热榜");
        assertEquals(Aggregate24HoursActivity.class.getName(), next.getComponent().getClassName());

        Activity hotList = Robolectric.buildActivity(Aggregate24HoursActivity.class, next).setup().get();
        View screen = hotList.getWindow().getDecorView();
        StartApp.runUntil("the hot list shows its rows", () -> StartApp.shownTexts(screen).contains("24小时热榜的第一条"));
        assertTrue(StartApp.shownTexts(screen).contains("24小时热榜的第二条"));
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/api.news.example/hours24?page=1&")));
    }

    /**
     * Taps the channel's tab on the news tab's channel strip.
     */
    static void showChannel(Activity main, String name) {
        View tab = StartApp.findText(main.findViewById(R.id.channel_tab_menu), name);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }
}
