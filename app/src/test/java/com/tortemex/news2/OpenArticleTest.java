package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.doc_detail.DetailJsInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ActivityHook;

/**
 * The reading job: a tap on a row of the first channel's feed opens the article page for that
 * row's document, through the feed's click handling and the app's router; the article page
 * fetches that document from the server and loads its page template, which shows the title and
 * text of the body the page hands to the template's script as "datas"; an audio the page's script
 * places in the article asks before it plays over mobile data.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void tappingAFeedRowOpensItsArticle() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹");
        assertNotNull(next);
        assertEquals(DocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news_example_doc_2", next.getStringExtra("extra.com.ifeng.news2.id"));

        Activity detail = Robolectric.buildActivity(DocDetailActivity.class, next).setup().get();
        // The article page knows the screen it was opened from.
        assertEquals(main, ActivityHook.getPreviousActivity(detail));
        WebView[] page = new WebView[1];
        StartApp.runUntil("the article page loads its article", () -> (page[0] = detail.findViewById(R.id.doc_detail_web)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        ShadowWebView shownPage = shadowOf(page[0]);
        assertEquals("file:///android_asset/detail_page.html", shownPage.getLastLoadedUrl());
        DocBody article = (DocBody) shownPage.getJavascriptInterface("datas");
        assertEquals("频道列表与新闻都来自示例文件夹", article.getTitle());
        assertTrue(article.getText().contains("这篇文章来自示例文件夹"));

        // On a 4G phone, the play button of an audio in the article asks before using mobile data.
        int netType = IfengNewsApp.netType;
        IfengNewsApp.netType = 4;
        try {
            String audio = "https://media.news.example/fm_a1.mp3";
            ((DetailJsInterface) shownPage.getJavascriptInterface("ifeng")).initAudioLayout("0", "0", "300", "示例音频", "", "", audio, audio, "news_example_doc_2");
            shadowOf(Looper.getMainLooper()).idle();
            page[0].findViewById(R.id.detail_audio_play).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue("no question before playing on 4G", ask != null && ask.isShowing());
            assertNotNull(StartApp.findText(ask.getWindow().getDecorView(), "当前为移动网络，是否继续播放？"));
        } finally {
            IfengNewsApp.netType = netType;
        }
    }
}
