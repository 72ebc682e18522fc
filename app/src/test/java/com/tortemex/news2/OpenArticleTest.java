package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.bean.DocBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ActivityHook;

/**
 * The reading job: a tap on a row of the first channel's feed opens the article page for that
 * row's document, through the feed's click handling and the app's router; the article page
 * fetches that document from the server and loads its page template, which shows the title and
 * text of the body the page hands to the template's script as "datas".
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
    }
}
