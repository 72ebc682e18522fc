package com.tortemex.news2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.SwitchLargeAppRenderHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The large app ad row of a feed: its download button follows the download of the app that the
 * row shows now, also when the row was shown for another app ad before, and a failed download
 * offers a retry; a row hidden for a switch ad without its two pictures shows the next ad.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeAppAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aRowReusedForAnotherAppFollowsThatAppsDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        View row = LayoutInflater.from(activity).inflate(R.layout.switch_large_app_item_layout, screen, false);
        screen.addView(row);
        Channel channel = new Channel();
        channel.setId("example_news");
        SwitchLargeAppRenderHandler handler = new SwitchLargeAppRenderHandler();
        SwitchLargeAppRenderHandler.LargeAppDoubleViewHolder holder = handler.findHeaderLayout(row);

        handler.renderItem(activity, row, holder, 3, appAd("第一个应用", "https://app.news.example/first.apk"), channel);
        // The row is reused for the second app ad, as the feed does on a scroll.
        handler.renderItem(activity, row, holder, 7, appAd("第二个应用", "https://app.news.example/second.apk"), channel);
        assertEquals("立即下载", holder.downloadButton.getText().toString());

        holder.onProgress("https://app.news.example/first.apk", "first.apk", 40, 100, 40);
        assertEquals("the first app's download shows on the second app's row", "立即下载", holder.downloadButton.getText().toString());
        holder.onComplete("https://app.news.example/second.apk", "second.apk", "/sdcard/second.apk", 100);
        assertEquals("立即安装", holder.downloadButton.getText().toString());
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        View row = LayoutInflater.from(activity).inflate(R.layout.switch_large_app_item_layout, new FrameLayout(activity), false);
        Channel channel = new Channel();
        channel.setId("example_news");
        SwitchLargeAppRenderHandler handler = new SwitchLargeAppRenderHandler();
        SwitchLargeAppRenderHandler.LargeAppDoubleViewHolder holder = handler.findHeaderLayout(row);
        handler.renderItem(activity, row, holder, 3, appAd("第一个应用", "https://app.news.example/first.apk"), channel);

        holder.onError("https://app.news.example/first.apk", "first.apk", 40, 100, -1);
        assertEquals("重试", holder.downloadButton.getText().toString());
    }

    @Test
    public void aRowWhosePicturesWereMissingShowsTheNextAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        View row = LayoutInflater.from(activity).inflate(R.layout.switch_large_app_item_layout, new FrameLayout(activity), false);
        Channel channel = new Channel();
        channel.setId("example_news");
        SwitchLargeAppRenderHandler handler = new SwitchLargeAppRenderHandler();
        SwitchLargeAppRenderHandler.LargeAppDoubleViewHolder holder = handler.findHeaderLayout(row);
        // A switch ad needs two pictures; with one its row is hidden.
        handler.renderItem(activity, row, holder, 3, switchAd("https://img.news.example/a.jpg"), channel);
        assertEquals(View.GONE, holder.parentLayout.getVisibility());

        handler.renderItem(activity, row, holder, 7, switchAd("https://img.news.example/a.jpg", "https://img.news.example/b.jpg"), channel);
        assertEquals("the reused row stays hidden", View.VISIBLE, holder.parentLayout.getVisibility());
    }

    private static ChannelItemBean switchAd(String... images) {
        return new Gson().fromJson("{\"type\":\"advert\",\"title\":\"切换广告\",\"style\":{\"view\":\"switchLarge\",\"images\":"
                + new Gson().toJson(images) + "}}", ChannelItemBean.class);
    }

    private static ChannelItemBean appAd(String title, String apk) {
        return new Gson().fromJson("{\"type\":\"advert\",\"title\":\"" + title + "\",\"h5text\":\"立即下载\",\"source\":\"示例广告主\","
                + "\"link\":{\"type\":\"web\",\"url\":\"https://ad.news.example/app.html\",\"appdownload\":\"" + apk + "\"}}", ChannelItemBean.class);
    }
}
