package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.handler.SlideimgPreviewRenderHanler;
import com.tortemex.news2.channel.holder.SlideimgPreviewToolbarViewHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The slide-image card of a feed: a card with one picture and a card with a strip of pictures
 * open the picture lightbox on a tap, and both hand it the card's category as its source, in the
 * same (once URL-encoded) form.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideImgPreviewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aPictureOfTheStripHandsTheLightboxTheSourceAsASinglePictureCardDoes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.dayTheme);
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        Intent single = tapFirstPicture(activity, screen, "[\"https://img.news.example/1.png\"]");
        Intent strip = tapFirstPicture(activity, screen,
                "[\"https://img.news.example/1.png\",\"https://img.news.example/2.png\",\"https://img.news.example/3.png\"]");
        assertEquals(DetailPopupLightbox.class.getName(), strip.getComponent().getClassName());
        assertEquals("%E7%A4%BA%E4%BE%8B+%E5%88%86%E7%B1%BB", single.getStringExtra("ifeng.page.attribute.src"));
        assertEquals(single.getStringExtra("ifeng.page.attribute.src"), strip.getStringExtra("ifeng.page.attribute.src"));
    }

    private static Intent tapFirstPicture(Activity activity, FrameLayout screen, String images) throws Exception {
        ChannelItemBean item = new Gson().fromJson("{\"documentId\":\"example_slides\",\"title\":\"示例图集\","
                + "\"subscribe\":{\"cateid\":\"示例 分类\"},"
                + "\"style\":{\"images\":" + images + ",\"previewImages\":" + images + "}}", ChannelItemBean.class);
        Channel channel = new Channel();
        channel.setId("example_news");
        screen.removeAllViews();
        View row = LayoutInflater.from(activity).inflate(R.layout.channel_list_slideimg_toolbar, screen, false);
        screen.addView(row);
        SlideimgPreviewRenderHanler handler = new SlideimgPreviewRenderHanler();
        SlideimgPreviewToolbarViewHolder holder = handler.createHolder(row);
        handler.renderItem(activity, row, holder, 2, item, channel);
        StartApp.runUntil("the card shows its pictures", () -> holder.singleImageView.isShown()
                || holder.imageRecyclerView.getChildCount() > 0);
        View picture = holder.singleImageView.isShown() ? holder.singleImageView
                : holder.imageRecyclerView.getChildAt(0).findViewById(R.id.deep_read_item_img);
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opens nothing", next);
        return next;
    }
}
