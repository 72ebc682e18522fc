package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.HtmlViewHolder;
import com.tortemex.news2.fragment.IfengWebFragment;
import com.tortemex.news2.sport_live_new.ReportDetailFragment;
import com.tortemex.news2.sport_live_new.SportLiveReportActivity;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import unnamed.HtmlUrlAdapter;

/**
 * The web pages that hold the app's JS bridge (the live tab, a feed's html row, the paid column's
 * lesson page, the sport report): a link that the page's user taps to a site that is not the
 * app's own goes to the system browser instead of loading beside the bridge; a link to the app's
 * own hosts still loads in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgePageLinksTest {

    private static final String OUTSIDE = "https://outside-site.test/page.html";
    private static final String OWN = "https://live.news.example/live_next.html";

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theLiveTabOpensOutsideLinksInTheBrowser() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        IfengWebFragment live = new IfengWebFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.com.ifeng.news2.channel", new Channel("直播", "https://live.news.example/live.html", "live"));
        live.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_layout, live).commitNow();
        assertLinksStayOnOwnHosts(live.getView().findViewById(R.id.web_view));
    }

    @Test
    public void anHtmlFeedRowOpensOutsideLinksInTheBrowser() throws Exception {
        Activity main = StartApp.launch();
        HtmlUrlAdapter adapter = new HtmlUrlAdapter();
        View row = LayoutInflater.from(main).inflate(adapter.getViewType(), null);
        HtmlViewHolder holder = adapter.findHeaderLayout(row);
        ChannelItemBean item = new ChannelItemBean();
        item.setWeburl("https://live.news.example/html_row.html");
        adapter.renderItem(main, row, holder, 0, item, new Channel("要闻", "", "example_news"));
        assertLinksStayOnOwnHosts(holder.webView);
    }

    @Test
    public void theLessonPageOpensOutsideLinksInTheBrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiZhiDetailActivity.class)
                .putExtra("zz.detail.PROGRAM_ID", "example_program");
        Activity lesson = Robolectric.buildActivity(ZhiZhiDetailActivity.class, intent).setup().get();
        ListView list = lesson.findViewById(R.id.detail_list);
        WebView[] page = new WebView[1];
        StartApp.runUntil("the lesson page shows its description page", () -> {
            if (list.getAdapter() instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headers = (HeaderViewListAdapter) list.getAdapter();
                for (int i = 0; i < headers.getHeadersCount(); i++) {
                    View header = headers.getView(i, null, list);
                    if (header instanceof WebView) {
                        page[0] = (WebView) header;
                    }
                }
            }
            return page[0] != null;
        });
        assertLinksStayOnOwnHosts(page[0]);
    }

    @Test
    public void theSportReportOpensOutsideLinksAndDispatchesInTheBrowser() throws Exception {
        Activity report = Robolectric.buildActivity(SportLiveReportActivity.class).setup().get();
        WebView page = findWebView(report.getWindow().getDecorView());
        assertNotNull("the report shows a web page", page);
        assertLinksStayOnOwnHosts(page);

        // The page's own dispatch of a web page to an outside site.
        ViewGroup root = (ViewGroup) page.getParent();
        ((ReportDetailFragment.JsInterface) shadowOf(page).getJavascriptInterface("ifeng"))
                .dispatch("web", OUTSIDE, "", null, "");
        assertEquals(page, findWebView(root));
        assertTrue("the outside page goes to the browser", startedBrowserFor(OUTSIDE));
    }

    /**
     * Taps a link to an outside site and one to the app's own host in the page: the first does not
     * load in the page (the browser gets it), the second does.
     */
    private static void assertLinksStayOnOwnHosts(WebView page) {
        assertNotNull(page);
        startedBrowserFor(null);
        assertFalse("an outside link loads beside the bridge", tapLoadsInPage(page, OUTSIDE));
        assertTrue("the outside link goes to the browser", startedBrowserFor(OUTSIDE));
        assertTrue("an own link loads in the page", tapLoadsInPage(page, OWN));
        assertFalse(startedBrowserFor(OWN));
    }

    /** Whether a tapped link to url loads in the page (the client lets it, or loads it itself). */
    private static boolean tapLoadsInPage(WebView page, String url) {
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        boolean handled = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        return !handled || url.equals(shadowOf(page).getLastLoadedUrl());
    }

    /** Whether a browser view of url was started since the last call. */
    private static boolean startedBrowserFor(String url) {
        boolean found = false;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            found |= url != null && Intent.ACTION_VIEW.equals(started.getAction()) && Uri.parse(url).equals(started.getData());
        }
        return found;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
