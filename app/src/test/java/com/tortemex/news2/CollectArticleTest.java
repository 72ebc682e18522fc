package com.tortemex.news2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.bean.UserLoginBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AccountUtil;
import unnamed.UrlUtil;

/**
 * The collect job: a signed-in reader taps the collect button of an article page; the collect
 * reaches the server (ads.news.example/add_collection) and the collection list shows the article.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aCollectedArticleIsListedInTheCollection() throws Exception {
        Activity main = StartApp.launch();
        // Signed in as the login's completion records the user (the login itself is
        // PasswordLoginTest's job).
        UserLoginBean login = new Gson().fromJson("{\"userinfo\":{\"guid\":\"u2300\",\"token\":\"t2300\","
                + "\"nickname\":\"示例读者\"},\"accountPhoneBinded\":true}", UserLoginBean.class);
        AccountUtil.saveUserInfo(login.getUserinfo());
        UrlUtil.refresh(IfengNewsApp.getInstance());

        Intent next = StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹");
        Activity article = Robolectric.buildActivity(DocDetailActivity.class, next).setup().get();
        WebView[] page = new WebView[1];
        StartApp.runUntil("the article page loads its article", () -> (page[0] = article.findViewById(R.id.doc_detail_web)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        View collect = article.findViewById(R.id.bottom_collection);
        collect.performClick();
        // The button stays unclickable until the server's answer is handled.
        StartApp.runUntil("the collect is answered", collect::isClickable);
        assertTrue(StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/ads.news.example/add_collection") && r.contains("guid=u2300")));

        Activity collection = Robolectric.buildActivity(CollectionActivity.class, new Intent(main, CollectionActivity.class)).setup().get();
        View screen = collection.getWindow().getDecorView();
        StartApp.runUntil("the collection lists the article", () -> StartApp.shownTexts(screen).contains("频道列表与新闻都来自示例文件夹"));
        assertTrue(StartApp.shownTexts(screen).contains("我的收藏"));
    }
}
