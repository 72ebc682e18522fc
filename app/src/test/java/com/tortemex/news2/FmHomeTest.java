package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.news2.activity.ChannelListDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.FmHistoryActivity;
import com.tortemex.news2.activity.FmPayHomeActivity;
import com.tortemex.news2.adapter.IfengFmGridViewAdapter;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmCardItem;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.ActivityRouter;

/**
 * The FM home job: the paid FM home (FmPayHomeActivity, as the FM channel's header opens it) loads
 * its cards (api.news.example/fm_pay_params) and lists each card's title over its three programs;
 * a tap on a program opens its album page. The FM channel (FmFragment unpaid, api.news.example/fm_params)
 * opens the recently played list from its header.
 */
@RunWith(RobolectricTestRunner.class)
public class FmHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theFmHomeListsItsServedCardsAndAProgramOpensItsAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Extension link = new Extension();
        link.setType("fm_pay_home");
        Intent intent = ActivityRouter.buildIntent(app, link, 1, null);
        assertEquals(FmPayHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(FmPayHomeActivity.class, intent).setup().get();
        View decor = home.getWindow().getDecorView();
        StartApp.runUntil("the FM home lists its cards", () -> StartApp.findText(decor, "第三张专辑") != null);
        List<String> shown = StartApp.shownTexts(decor);
        assertTrue(shown.toString(), shown.containsAll(List.of("付费精选来自示例文件夹", "示例专辑", "第二张专辑", "第三张专辑")));

        View program = StartApp.findText(decor, "示例专辑");
        while (!program.hasOnClickListeners()) {
            program = (View) program.getParent();
        }
        program.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FmAlbumActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theFmChannelsRecentlyPlayedEntryOpensTheHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListDetailActivity.class)
                .putExtra("extra.com.ifeng.news.id", "fm").putExtra("extra.com.ifeng.news.title", "FM");
        Activity page = Robolectric.buildActivity(ChannelListDetailActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        StartApp.runUntil("the FM channel lists its cards", () -> StartApp.findText(decor, "第三张专辑") != null);

        View entry = StartApp.findText(decor, "最近播放");
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the entry opens nothing", opened);
        assertEquals(FmHistoryActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aProgramCellReusedForAnotherProgramShowsAndOpensThatProgram() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        page.setTheme(R.style.dayTheme);
        // The programs of the served FM card (api.news.example/fm_params).
        List<FmCardItem> programs = new Gson().fromJson("["
                + "{\"id\":\"fm_example_album\",\"title\":\"示例专辑\",\"programName\":\"示例专辑\",\"image\":\"\",\"listenNumShow\":\"25300\"},"
                + "{\"id\":\"fm_example_album_2\",\"title\":\"第二张专辑\",\"programName\":\"第二张专辑\",\"image\":\"\",\"listenNumShow\":\"1200\"}]",
                new TypeToken<List<FmCardItem>>() { }.getType());
        Channel channel = new Channel();
        channel.setId("fm");
        GridView grid = new GridView(page);
        grid.setNumColumns(3);
        grid.setAdapter(new IfengFmGridViewAdapter(page, channel, programs, "fmProgram", false));
        page.setContentView(grid);
        StartApp.runUntil("the grid shows the programs", () -> StartApp.findText(grid, "第二张专辑") != null);

        // The grid hands the cell of the first program back for the second one, as on a scroll.
        View cell = grid.getChildAt(0);
        assertNotNull(StartApp.findText(cell, "示例专辑"));
        View reused = grid.getAdapter().getView(1, cell, grid);
        assertNotNull("the reused cell does not show the second program", StartApp.findText(reused, "第二张专辑"));
        reused.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(FmAlbumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("fm_example_album_2", opened.getStringExtra("pid"));
    }
}
