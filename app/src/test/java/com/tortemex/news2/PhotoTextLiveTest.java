package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiUrls;
import unnamed.ChannelItemRenderUtil;

/**
 * The photo-text live job: the feed's text_live row (room id 1 in its link's url) opens
 * PhotoTextNewActivity, which asks for the room's answer with that id
 * (live.news.example/live_room/getlrinfo2) and shows the room's name.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTextLiveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aTextLiveRowOpensItsRoomAndShowsTheServedRoom() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "示例图文直播");
        assertEquals(PhotoTextNewActivity.class.getName(), next.getComponent().getClassName());

        Activity live = Robolectric.buildActivity(PhotoTextNewActivity.class, next).setup().get();
        final View page = live.getWindow().getDecorView();
        StartApp.runUntil("the live page shows its room", () -> StartApp.shownTexts(page).contains("图文直播来自示例文件夹"));
        assertTrue(StartApp.server.getRequests().toString(), StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/live.news.example/live_room/getlrinfo2?lr_id=1&")));
    }

    @Test
    public void aRoomServedWithoutItsExtraBlockShowsTheRoom() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "示例图文直播");
        next.putExtra("LR_ID", "2");

        Activity live = Robolectric.buildActivity(PhotoTextNewActivity.class, next).setup().get();
        final View page = live.getWindow().getDecorView();
        StartApp.runUntil("the live page shows the room", () -> StartApp.shownTexts(page).contains("没有扩展信息的图文直播"));
    }

    @Test
    public void aTextLiveRowThatHasNotStartedShowsItsReminderBell() throws Exception {
        Activity main = StartApp.launch();
        ChannelItemBean row = ApiUrls.channelListParser().parse("[{\"type\": \"list\", \"item\": [{\"documentId\": \"example_live_2\", "
                + "\"type\": \"text_live\", \"link\": {\"type\": \"text_live\", \"url\": \"2\"}, \"title\": \"即将开始的图文直播\", "
                + "\"liveExt\": {\"status\": \"1\", \"startTime\": \"10:00\"}}]}]").get(0).getItem().get(0);
        ImageView bell = new ImageView(main);
        ChannelItemRenderUtil.renderLiveSubscribe(main, row, bell);
        assertEquals(View.VISIBLE, bell.getVisibility());
        ImageView widgetBell = new ImageView(main);
        com.tortemex.news2.channel.util.ChannelItemRenderUtil.bindLiveSubscribe(main, row, widgetBell);
        assertEquals(View.VISIBLE, widgetBell.getVisibility());
    }
}
