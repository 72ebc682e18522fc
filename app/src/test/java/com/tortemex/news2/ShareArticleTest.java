package com.tortemex.news2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.tortemex.news2.activity.DocDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The share job: on the article page of the first feed row, the bottom toolbar's share button
 * opens the share dialog, which shows its targets with their labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theShareButtonShowsTheLabelledTargets() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹");
        assertNotNull(next);
        final Activity article = Robolectric.buildActivity(DocDetailActivity.class, next).setup().get();
        StartApp.runUntil("the article page loads its article", () -> {
            WebView page = article.findViewById(R.id.doc_detail_web);
            return page != null && shadowOf(page).getLastLoadedUrl() != null;
        });
        article.findViewById(R.id.bottom_share).performClick();
        final Dialog[] shown = new Dialog[1];
        StartApp.runUntil("the share dialog shows", () -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && !StartApp.shownTexts(shown[0].getWindow().getDecorView()).isEmpty());
        List<String> texts = StartApp.shownTexts(shown[0].getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("微信", "朋友圈", "微博", "QQ", "QQ空间", "取消")));
    }
}
