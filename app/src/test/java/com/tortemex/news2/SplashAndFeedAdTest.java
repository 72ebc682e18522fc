package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.advertise.splash.SplashService;
import com.tortemex.news2.fragment.DefaultAdvFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The ads job: with the served splash answer (api.news.example/splash_cover, an image ad) the
 * main screen shows the splash ad over the tabs, its image and skip button, until its countdown
 * ends; then the feed. The first channel's served feed ends with an advert row, and a tap on it
 * opens the ad's link in the ad page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAndFeedAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theSplashAdShowsThenTheFeedAndAFeedAdOpensItsLink() throws Exception {
        IfengTabMainActivity main = (IfengTabMainActivity) StartApp.launch();
        View screen = main.getWindow().getDecorView();
        assertTrue(main.isSplashShowing());
        StartApp.runUntil("the splash ad shows its image and skip button", () -> {
            ImageView image = main.findViewById(R.id.img_splash_ad);
            return image != null && image.isShown() && image.getDrawable() != null
                    && StartApp.shownTexts(screen).contains("跳过");
        });
        assertTrue(StartApp.shownTexts(screen).contains("广告"));

        StartApp.runUntil("the splash ad ends", () -> !main.isSplashShowing());
        StartApp.runUntil("the splash ad is gone", () -> main.findViewById(R.id.img_splash_ad) == null);
        assertTrue(StartApp.shownTexts(screen).contains("本地服务器送来的第一条新闻"));

        StartApp.runUntil("the feed shows its advert row", () -> StartApp.shownTexts(screen).contains("示例广告：频道里的推广"));
        Intent next = StartApp.tapFeedRow(main, "示例广告：频道里的推广");
        assertNotNull(next);
        assertEquals(AdDetailActivity.class.getName(), next.getComponent().getClassName());
        AdDetailActivity page = Robolectric.buildActivity(AdDetailActivity.class, next).setup().get();
        WebView[] web = new WebView[1];
        StartApp.runUntil("the ad page loads the ad's link", () -> (web[0] = findWebView(page.getWindow().getDecorView())) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null);
        // the page adds the app's common parameters to a link of the app's own hosts
        String loaded = shadowOf(web[0]).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://ad.news.example/feed_landing.html?"));
    }

    @Test
    public void aTapOnTheSplashAdFillsTheClickMacrosOfItsLink() throws Exception {
        IfengTabMainActivity main = (IfengTabMainActivity) StartApp.launch();
        StartApp.runUntil("the splash ad shows its image", () -> {
            ImageView image = main.findViewById(R.id.img_splash_ad);
            return image != null && image.isShown() && image.getDrawable() != null;
        });
        main.findViewById(R.id.img_splash_ad).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        String url = next.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://ad.news.example/splash_landing.html?clk=") && !url.contains("__DOWN_"));
    }

    @Test
    public void onWifiTheSplashServiceFetchesTheAdPackageThatTheReloadAnswerNames() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IfengNewsApp.netType = 0;
        Robolectric.buildService(SplashService.class).create().startCommand(0, 1);
        // the answer of ads.news.example/advert_zip_reload names the package splash_h5_example.zip
        StartApp.runUntil("the ad package is requested", () -> StartApp.server.getRequests().stream()
                .anyMatch(request -> request.startsWith("/ads.news.example/splash_h5_example.zip")));
    }

    @Test
    public void theDefaultAdPageShowsItsAdLabelAgainWhenItsPageAsks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultAdvFragment page = new DefaultAdvFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView web = page.getView().findViewById(R.id.web_ifeng_left_ad);
        DefaultAdvFragment.JsBridge2 bridge = (DefaultAdvFragment.JsBridge2) shadowOf(web).getJavascriptInterface("ground");
        View label = page.getView().findViewById(R.id.img_ifeng_left_ad_icon);
        // The page calls the bridge on the WebView's own thread, as on a device.
        onBridgeThread(bridge::hideAdIcon);
        assertEquals(View.GONE, label.getVisibility());
        onBridgeThread(bridge::showAdIcon);
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void theDefaultAdPageLoadsItsAdWhenShownNotWhenHidden() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultAdvFragment page = new DefaultAdvFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        int before = adListRequests();
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        StartApp.runUntil("the shown page asks for its ad", () -> adListRequests() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        assertEquals("the hidden page asked for its ad too", before + 1, adListRequests());
    }

    private static int adListRequests() {
        return (int) StartApp.server.getRequests().stream()
                .filter(request -> request.startsWith("/ads.news.example/ad_list_base")).count();
    }

    private static void onBridgeThread(Runnable call) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
