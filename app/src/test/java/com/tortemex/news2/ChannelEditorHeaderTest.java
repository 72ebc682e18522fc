package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ChannelOnlineEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ChannelManager;
import unnamed.ChannelSync;

/**
 * The channel editing job, with a recommended group: the channel list holds one recommended
 * channel (文化) and two more channels. Subscribing the last channel of a group takes the group's
 * header away, unsubscribing brings the more header back (also in an editor opened again after the
 * channel list lost its more channels); the editor shows the rows in order and
 * its layout meets no error. (Its own class: a second start of the app within ChannelEditTest's
 * process does not show a feed.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorHeaderTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theGroupHeadersGoAndComeBackWithoutALayoutError() throws Exception {
        Activity main = StartApp.launch();
        final View screen = main.getWindow().getDecorView();
        // The channel list as the server would send it with a recommended group: 文化 alone in it,
        // two channels in more.
        ChannelOnlineEntity channels = new ChannelOnlineEntity();
        channels.setDefaultChannel(new ChannelManager().getDefaultChannels());
        channels.setRecomChannel(new ArrayList<>(Arrays.asList(channel("example_culture", "文化"))));
        channels.setMore(new ArrayList<>(Arrays.asList(channel("example_books", "读书"), channel("example_history", "历史"))));
        ChannelSync.saveChannels(channels);

        main.findViewById(R.id.nav_settings_bt).performClick();
        StartApp.runUntil("the editor lists the other channels", () -> StartApp.shownTexts(screen).contains("历史"));
        View row = StartApp.findText(screen, "文化");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        final RecyclerView editor = (RecyclerView) row.getParent();
        assertTrue(StartApp.shownTexts(editor).contains("推荐频道点击添加频道"));

        // 文化, the last recommended channel, is subscribed: the recommended header goes.
        tap(editor, "文化", "the recommended header goes", () -> !StartApp.shownTexts(editor).contains("推荐频道点击添加频道"));
        List<String> shown = StartApp.shownTexts(editor);
        int more = shown.indexOf("更多频道点击添加频道");
        assertEquals(shown.toString(), Arrays.asList("文化", "更多频道点击添加频道", "读书", "历史"), shown.subList(more - 1, shown.size()));

        // Both more channels are subscribed: the more header goes.
        tap(editor, "读书", "读书 is subscribed", () -> StartApp.shownTexts(editor).indexOf("读书") < StartApp.shownTexts(editor).indexOf("更多频道点击添加频道"));
        tap(editor, "历史", "the more header goes", () -> !StartApp.shownTexts(editor).contains("更多频道点击添加频道"));
        shown = StartApp.shownTexts(editor);
        assertEquals(shown.toString(), Arrays.asList("文化", "读书", "历史"), shown.subList(shown.size() - 3, shown.size()));

        // In edit mode 文化 is unsubscribed: the more header comes back, over it.
        StartApp.findText(editor, "编辑").performClick();
        StartApp.runUntil("the editor is in edit mode", () -> StartApp.shownTexts(editor).contains("完成"));
        tap(editor, "文化", "the more header comes back", () -> StartApp.shownTexts(editor).contains("更多频道点击添加频道"));
        shown = StartApp.shownTexts(editor);
        assertEquals(shown.toString(), Arrays.asList("更多频道点击添加频道", "文化"), shown.subList(shown.size() - 2, shown.size()));

        // The editor closes, and the next channel list has no more channels: opened again, the
        // editor has no more header, and unsubscribing 读书 brings it back.
        View root = editor;
        while (root.findViewById(R.id.close) == null) {
            root = (View) root.getParent();
        }
        root.findViewById(R.id.close).performClick();
        StartApp.runUntil("the editor closes", () -> !editor.isAttachedToWindow());
        channels.setRecomChannel(new ArrayList<>());
        channels.setMore(new ArrayList<>());
        channels.setDefaultChannel(new ChannelManager().getDefaultChannels());
        ChannelSync.saveChannels(channels);
        main.findViewById(R.id.nav_settings_bt).performClick();
        StartApp.runUntil("the editor opens again", () -> StartApp.findText(screen, "编辑") != null);
        row = StartApp.findText(screen, "编辑");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        final RecyclerView reopened = (RecyclerView) row.getParent();
        assertFalse(StartApp.shownTexts(reopened).contains("更多频道点击添加频道"));
        StartApp.findText(reopened, "编辑").performClick();
        StartApp.runUntil("the editor is in edit mode", () -> StartApp.shownTexts(reopened).contains("完成"));
        tap(reopened, "读书", "the more header comes", () -> StartApp.shownTexts(reopened).contains("更多频道点击添加频道"));
        shown = StartApp.shownTexts(reopened);
        assertEquals(shown.toString(), Arrays.asList("更多频道点击添加频道", "读书"), shown.subList(shown.size() - 2, shown.size()));
    }

    /**
     * Taps the editor's row of name and runs until done and the rows are laid out; the editor's
     * layout errors (which its layout manager only prints), and a row count that the adapter's
     * notifications do not tell, fail the test.
     */
    private static void tap(RecyclerView editor, String name, String what, BooleanSupplier done) throws Exception {
        View row = StartApp.findText(editor, name);
        while (row.getParent() != editor) {
            row = (View) row.getParent();
        }
        // Counts the rows as the adapter's notifications tell them.
        RecyclerView.Adapter<?> adapter = editor.getAdapter();
        int[] told = {adapter.getItemCount()};
        RecyclerView.AdapterDataObserver counter = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        };
        adapter.registerAdapterDataObserver(counter);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true, "UTF-8"));
        try {
            row.performClick();
            StartApp.runUntil(what, done);
            StartApp.runUntil("the rows are laid out", () -> editor.getChildCount() == editor.getAdapter().getItemCount());
        } finally {
            System.setErr(err);
            adapter.unregisterAdapterDataObserver(counter);
        }
        String errors = printed.toString("UTF-8");
        assertFalse(errors, errors.contains("Inconsistency detected"));
        assertEquals("rows the adapter told of", adapter.getItemCount(), told[0]);
    }

    private static Channel channel(String id, String name) {
        Channel channel = new Channel();
        channel.setId(id);
        channel.setName(name);
        channel.setApi("https://api.news.example/ClientNews?id=" + id);
        return channel;
    }
}
