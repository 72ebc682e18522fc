package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.FontSizeActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.SettingPushAndSoundActivity;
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
import unnamed.PreferenceUtil;

/**
 * The settings job: the settings page (SettingActivity, as a "myset" link opens it) shows a cache
 * size that counts a file in the cache folder, and 清除缓存 removes it; the font size chosen on its
 * font page (FontSizeActivity) is the size of the next article's body. On its push page
 * (SettingPushAndSoundActivity) no-sound and no-disturb cannot be tapped while push is off.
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

    @Test
    public void pushPageKeepsNoSoundAndNoDisturbLockedWhilePushIsOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The start's background requests may store the first-read default meanwhile; it says off too.
        AppConfig.pushDefaultActivated = false;
        app.getSharedPreferences("PushSettings.xml", Context.MODE_PRIVATE).edit().putBoolean("activated", false).commit();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_push).performClick();
        Intent push = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingPushAndSoundActivity.class.getName(), push.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SettingPushAndSoundActivity.class, push).setup().get();
        CheckBox noSound = page.findViewById(R.id.switch_no_sound);
        CheckBox noDisturb = page.findViewById(R.id.switch_no_disturb);
        boolean noDisturbBefore = noDisturb.isChecked();

        tap(noSound);
        tap(noDisturb);
        assertFalse(noSound.isChecked());
        assertFalse(PreferenceUtil.loadBoolean(app, "no_sound", false));
        assertEquals(noDisturbBefore, noDisturb.isChecked());
        assertEquals(noDisturbBefore, PreferenceUtil.loadBoolean(app, "non_disturbance", true));

        // The push-off tip turns push on, and no-sound can be tapped then.
        tap(page.findViewById(R.id.txt_notify_show_enabled));
        tap(noSound);
        assertTrue(noSound.isChecked());
        assertTrue(PreferenceUtil.loadBoolean(app, "no_sound", false));
    }

    /** A finger's press and lift on the view, as the screen delivers them. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
