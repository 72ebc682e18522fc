package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.ShareScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The screen-share job: the share dialog's 截屏分享 on the article page of a feed row opens
 * ShareScreenActivity with the page's screenshot, and its top bar's share button hands the
 * screenshot to the share panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theShareButtonHandsTheScreenshotToTheSharePanel() throws Exception {
        Activity main = StartApp.launch();
        final Activity article = Robolectric.buildActivity(DocDetailActivity.class,
                StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹")).setup().get();
        StartApp.runUntil("the article page loads its article", () -> {
            WebView page = article.findViewById(R.id.doc_detail_web);
            return page != null && shadowOf(page).getLastLoadedUrl() != null;
        });
        article.findViewById(R.id.bottom_share).performClick();
        StartApp.runUntil("the share dialog shows", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_share).performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(ShareScreenActivity.class, next).setup().get();
        Dialog articlePanel = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.top).findViewById(R.id.right).performClick();
        final Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel != articlePanel && panel.isShowing());
        StartApp.runUntil("the share panel shows its targets",
                () -> StartApp.shownTexts(panel.getWindow().getDecorView()).containsAll(Arrays.asList("微信", "朋友圈", "QQ")));
    }
}
