package com.tortemex.news2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The channel editing job: the add button at the end of the news tab's channel strip opens the
 * channel editor, which lists the server's channels that are not subscribed ("more", 文化); a tap
 * subscribes one, and after back the strip shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aChannelAddedInTheEditorShowsOnTheStrip() throws Exception {
        Activity main = StartApp.launch();
        final View screen = main.getWindow().getDecorView();
        assertNull(StartApp.findText(main.findViewById(R.id.channel_tab_menu), "文化"));

        View add = main.findViewById(R.id.nav_settings_bt);
        assertTrue(add.isShown() && add.getGlobalVisibleRect(new Rect()));
        add.performClick();
        StartApp.runUntil("the editor lists the other channels", () -> StartApp.shownTexts(screen).contains("文化"));
        assertTrue(StartApp.shownTexts(screen).contains("我的频道点击添加频道"));
        View row = StartApp.findText(screen, "文化");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        // Back, as the main screen's key handling gets it: the editor closes with the channel.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartApp.runUntil("the editor closes", () -> !StartApp.shownTexts(screen).contains("我的频道点击添加频道"));
        View strip = main.findViewById(R.id.channel_tab_menu);
        StartApp.runUntil("the strip shows the new channel", () -> StartApp.shownTexts(strip).contains("文化"));
        List<String> tabs = StartApp.shownTexts(strip);
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("要闻", "科技", "体育", "文化")));
    }
}
