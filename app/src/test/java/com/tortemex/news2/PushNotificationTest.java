package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The push job: two messages broadcast to the app's own push receiver, as PushRecordManager
 * sends them (action.com.ifeng.news2.push.IPUSH_MESSAGE with the message in the push bundle),
 * leave two notifications with their titles and texts; a tap on the first one (its content
 * intent) opens the main screen, which opens the article of that message's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void twoPushedMessagesShowTwoNotificationsAndATapOpensItsArticle() throws Exception {
        push("news_example_doc_2", "第一条推送的标题", "第一条推送的内容");
        push("news_example_doc_3", "第二条推送的标题", "第二条推送的内容");

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Notification> shown = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            shown.put(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)), notification);
        }
        assertEquals(shown.keySet().toString(), 2, shown.size());
        assertEquals("第二条推送的内容", String.valueOf(shown.get("第二条推送的标题").extras.getCharSequence(Notification.EXTRA_TEXT)));
        Notification first = shown.get("第一条推送的标题");
        assertEquals("第一条推送的内容", String.valueOf(first.extras.getCharSequence(Notification.EXTRA_TEXT)));

        Intent tapped = shadowOf(first.contentIntent).getSavedIntent();
        Activity main = Robolectric.buildActivity(IfengTabMainActivity.class, tapped).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news_example_doc_2", next.getStringExtra("extra.com.ifeng.news2.id"));
    }

    /**
     * A document push as the push channel hands it to the app's receiver.
     */
    private static void push(String aid, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "doc");
        bundle.putString("aid", aid);
        bundle.putString("title", title);
        bundle.putString("message", message);
        Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE").setPackage("com.tortemex.news2");
        intent.putExtra("extra.com.ifeng.news2.push.bundle", bundle);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
