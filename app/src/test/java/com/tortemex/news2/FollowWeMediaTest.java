package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityRouter;

/**
 * The we-media follow job: the media's page (opened as a weMedia link opens it) sends a tap on its
 * follow button to the server (subscription_update) and counts the new fan; a mysubscribe link
 * then opens my subscriptions, whose first tab lists the followed media (my_subscription_tabs,
 * subscription_url).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowWeMediaTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aFollowedMediaIsListedInMySubscriptions() throws Exception {
        Activity main = StartApp.launch();
        ActivityRouter.openExtension(main, link("weMedia", "example_media"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionDetailNewActivity.class.getName(), next.getComponent().getClassName());
        Activity media = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, next).setup().get();
        View mediaScreen = media.getWindow().getDecorView();
        StartApp.runUntil("the media page shows", () -> StartApp.shownTexts(mediaScreen).contains("10"));

        media.findViewById(R.id.tx_add_follow).performClick();
        StartApp.runUntil("the follow is counted", () -> StartApp.shownTexts(mediaScreen).contains("11"));
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/api.news.example/subscription_update?")
                && r.contains("%22columnId%22%3A%22example_media%22")));

        ActivityRouter.openExtension(main, link("mysubscribe", null));
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MyRecSubscriptionActivity.class.getName(), mine.getComponent().getClassName());
        Activity subscriptions = Robolectric.buildActivity(MyRecSubscriptionActivity.class, mine).setup().get();
        View screen = subscriptions.getWindow().getDecorView();
        StartApp.runUntil("my subscriptions list the media", () -> StartApp.shownTexts(screen).contains("示例自媒体"));
        assertTrue(StartApp.shownTexts(screen).contains("自媒体"));
    }

    private static Extension link(String type, String url) {
        Extension link = new Extension();
        link.setType(type);
        link.setUrl(url);
        return link;
    }
}
