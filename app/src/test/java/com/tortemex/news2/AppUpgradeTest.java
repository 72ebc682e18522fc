package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.upgrade.UpgradeConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActivityRouter;
import unnamed.AppConfig;

/**
 * The upgrade job: 检查新版本 on the settings page asks the upgrade address; an answer that names the
 * app's own version shows no dialog, one with a newer version shows its upgrade dialog, whose
 * 立即更新 fetches the served APK.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aNewerVersionIsOfferedAndFetchedTheSameVersionIsNot() throws Exception {
        Activity main = StartApp.launch();
        shadowOf(main.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Extension link = new Extension();
        link.setType("myset");
        Activity settings = Robolectric.buildActivity(SettingActivity.class, ActivityRouter.buildIntent(main, link, 1, null)).setup().get();
        TextView title = settings.findViewById(R.id.check_title);
        String defaultAddress = AppConfig.upgrade;

        // An upgrade address (config.txt's "upgrade") whose answer names the app's own version.
        AppConfig.upgrade = defaultAddress + "?edition=same";
        settings.findViewById(R.id.check_edition).performClick();
        StartApp.runUntil("the same version is answered", () -> !"正在检查…".contentEquals(title.getText()));
        assertEquals("检查新版本", title.getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        AppConfig.upgrade = defaultAddress;
        settings.findViewById(R.id.check_edition).performClick();
        StartApp.runUntil("the upgrade dialog shows", () -> !ShadowDialog.getShownDialogs().isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("7.18.0 版来自示例文件夹", ((TextView) dialog.findViewById(R.id.tx_update_introduction)).getText().toString());
        dialog.findViewById(R.id.tx_update_ok).performClick();
        StartApp.runUntil("the APK is fetched", () -> !UpgradeConfig.isDownloading);
        assertTrue(StartApp.server.getRequests().stream().anyMatch(r -> r.startsWith("/app.news.example/news2.apk")));
    }
}
