package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.activity.DocDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

/**
 * The comments job: on the article page opened from the feed, once the article's page has loaded
 * the page fetches the article's comments from the server and shows their count in the bottom
 * bar; a tap on the count brings the comments, listed under the article, into view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCommentsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void tappingTheCommentCountShowsTheArticlesComments() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹");
        Activity detail = Robolectric.buildActivity(DocDetailActivity.class, next).setup().get();
        WebView[] page = new WebView[1];
        StartApp.runUntil("the article page loads its article", () -> (page[0] = detail.findViewById(R.id.doc_detail_web)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        // Robolectric runs no web engine: the test tells the page's client that the page finished
        // loading, as the WebView does.
        ShadowWebView shownPage = shadowOf(page[0]);
        shownPage.getWebViewClient().onPageFinished(page[0], shownPage.getLastLoadedUrl());

        TextView count = detail.findViewById(R.id.comment_num);
        StartApp.runUntil("the article page shows its comment count", count::isShown);
        assertEquals("2", count.getText().toString());
        count.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = detail.findViewById(R.id.detail_list);
        assertTrue(list.getFirstVisiblePosition() >= list.getHeaderViewsCount());
        List<String> shown = StartApp.shownTexts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("这条评论来自示例文件夹。"));
        assertTrue(shown.toString(), shown.contains("示例读者乙"));
    }
}
