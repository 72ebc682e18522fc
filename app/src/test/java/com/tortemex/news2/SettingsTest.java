package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.FontSizeActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.ActivityRouter;
import unnamed.AppConfig;

/**
 * The settings job: the settings page (SettingActivity, as a "myset" link opens it) shows a cache
 * size that counts a file in the cache folder, and 清除缓存 removes it; the font size chosen on its
 * font page (FontSizeActivity) is the size of the next article's body.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void settingsClearTheCacheAndSetTheArticleFontSize() throws Exception {
        Activity main = StartApp.launch();
        Extension link = new Extension();
        link.setType("myset");
        Intent next = ActivityRouter.buildIntent(main, link, 1, null);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        File cached = new File(AppConfig.cachePath, "cached_page");
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        TextView size = settings.findViewById(R.id.cache);
        StartApp.runUntil("the cache size is counted", () -> !size.getText().toString().startsWith("计算中"));
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("MB"));
        settings.findViewById(R.id.clear_cache).performClick();
        StartApp.runUntil("the cache is cleared", () -> "0KB".contentEquals(size.getText()));
        assertFalse(cached.exists());

        settings.findViewById(R.id.setting_font_layer).performClick();
        Intent font = shadowOf(settings).getNextStartedActivity();
        Activity fontPage = Robolectric.buildActivity(FontSizeActivity.class, font).setup().get();
        fontPage.findViewById(R.id.font_size_big).performClick();

        Intent article = StartApp.tapFeedRow(main, "频道列表与新闻都来自示例文件夹");
        Activity detail = Robolectric.buildActivity(DocDetailActivity.class, article).setup().get();
        WebView[] page = new WebView[1];
        StartApp.runUntil("the article page loads its article", () -> (page[0] = detail.findViewById(R.id.doc_detail_web)) != null
                && shadowOf(page[0]).getJavascriptInterface("datas") != null);
        assertEquals("big", ((DocBody) shadowOf(page[0]).getJavascriptInterface("datas")).getFontSize());
    }
}
