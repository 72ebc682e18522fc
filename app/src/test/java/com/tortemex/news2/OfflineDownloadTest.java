package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.OfflineCacheChannelActivity;
import com.tortemex.news2.activity.OfflineCachingActivity;
import com.tortemex.news2.bean.DocBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline download job: on the offline page the user keeps 要闻 and 科技 ticked, unticks 体育
 * and taps 下载; the articles the server sends for those two channels are stored and listed, a
 * channel's "more" row opens OfflineCacheChannelActivity, which lists them, and a row there opens
 * the stored article.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void downloadStoresTheChosenChannelsAndListsThem() throws Exception {
        Activity main = StartApp.launch();
        OfflineCachingActivity.launch(main, false, "test");
        Intent intent = shadowOf(main).getNextStartedActivity();
        final Activity offline = Robolectric.buildActivity(OfflineCachingActivity.class, intent).setup().get();
        final View screen = offline.getWindow().getDecorView();
        StartApp.runUntil("the offline page offers the channels", () -> StartApp.findText(screen, "体育") != null);
        checkBoxOf(StartApp.findText(screen, "体育")).performClick();
        assertTrue(checkBoxOf(StartApp.findText(screen, "要闻")).isChecked());
        assertTrue(checkBoxOf(StartApp.findText(screen, "科技")).isChecked());
        offline.findViewById(R.id.right_txt).performClick();
        // On mobile data (Robolectric's network) the page asks first; the user confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        StartApp.runUntil("the offline page lists the downloaded articles",
                () -> StartApp.shownTexts(screen).contains("离线下载的要闻"));
        assertTrue(StartApp.server.getRequests().toString(), StartApp.server.getRequests().stream()
                .noneMatch(r -> r.startsWith("/api.news.example/offline_url?p1=example_sports")));

        // The user scrolls down to the second channel and opens its "more" row.
        final ListView list = findList(screen);
        list.setSelection(list.getCount() - 1);
        StartApp.runUntil("the offline page lists the second channel",
                () -> StartApp.shownTexts(screen).contains("更多科技"));
        Intent channelIntent = tapRow(offline, list, "更多科技");
        assertEquals(OfflineCacheChannelActivity.class.getName(), channelIntent.getComponent().getClassName());
        Activity channelPage = Robolectric.buildActivity(OfflineCacheChannelActivity.class, channelIntent).setup().get();
        final View channelScreen = channelPage.getWindow().getDecorView();
        StartApp.runUntil("the channel's offline page lists its article",
                () -> StartApp.shownTexts(channelScreen).contains("离线下载的科技新闻"));

        Intent docIntent = tapRow(channelPage, findList(channelScreen), "离线下载的科技新闻");
        Activity doc = Robolectric.buildActivity(DocDetailActivity.class, docIntent).setup().get();
        final WebView[] page = new WebView[1];
        StartApp.runUntil("the stored article opens", () -> (page[0] = doc.findViewById(R.id.doc_detail_web)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        assertEquals("离线下载的科技新闻", ((DocBody) shadowOf(page[0]).getJavascriptInterface("datas")).getTitle());
    }

    private static Intent tapRow(Activity activity, ListView list, String text) {
        View row = StartApp.findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static CheckBox checkBoxOf(View title) {
        return ((View) title.getParent()).findViewById(R.id.channel_cache_checkbox);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
