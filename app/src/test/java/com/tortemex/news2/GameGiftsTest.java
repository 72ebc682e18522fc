package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.tortemex.android.games.activity.GiftFragment;
import com.tortemex.android.games.activity.PopularizeFragment;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.android.games.adapter.GiftAdapter;
import com.tortemex.android.games.bean.GameDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The games gifts job: the gifts tab of the games screen (GiftFragment in TabMainActivity) shows
 * its pages from the cache one after the other, each page once, and leaves the cached pages as
 * they were. The screen's layouts in this tree lack the tab tags and the cursor picture its
 * onCreate and onCreateView read, so the tab is given its activity, preferences and list as those
 * would set them, and its own paging runs from there; a gift claim whose answer has no gifts
 * loads the tab again from its first page. The popularize tab's banner scrolls by itself until
 * the tab goes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameGiftsTest {

    @Test
    public void cachedGiftPagesShowInTurnAndStayCached() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(GiftFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        prefs.edit().putString("0_0", page("11", "0")).putString("0_1", page("12", "1"))
                .putLong("expired", System.currentTimeMillis() + 30 * 60 * 1000).commit();

        TabMainActivity games = Robolectric.buildActivity(TabMainActivity.class).get();
        GiftFragment gifts = new GiftFragment();
        ListView list = new ListView(games);
        list.setTag(0);
        GiftAdapter adapter = new GiftAdapter(games, gifts);
        set(gifts, "context", games);
        set(gifts, "prefs", prefs);
        set(gifts, "listView", list);
        set(gifts, "adapter", adapter);

        // The tab opens on the first page; the list's end asks for the next one.
        gifts.requestPage();
        gifts.requestPage();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((GameDetail) adapter.getItem(i)).id);
        }
        assertEquals("[11, 12]", shown.toString());
        assertTrue(prefs.getString("0_1", ""), prefs.getString("0_1", "").contains("game 12"));
    }

    @Test
    public void aGiftClaimAnsweredWithoutGiftsLoadsTheTabAgain() throws Exception {
        StartApp.startServer();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(GiftFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        prefs.edit().putString("0_0", page("11", "1"))
                .putLong("expired", System.currentTimeMillis() + 30 * 60 * 1000).commit();
        TabMainActivity games = Robolectric.buildActivity(TabMainActivity.class).get();
        GiftFragment gifts = new GiftFragment();
        ListView list = new ListView(games);
        list.setTag(0);
        set(gifts, "context", games);
        set(gifts, "prefs", prefs);
        set(gifts, "listView", list);
        set(gifts, "adapter", new GiftAdapter(games, gifts));
        gifts.requestPage();

        // A claim is on its way (its message 127 holds the loading flag); its answer has no gifts,
        // so the tab drops its pages and asks for its first page again.
        set(gifts, "loading", true);
        Bundle answer = new Bundle();
        answer.putString("JSON", "{\"msg\":\"领取失败\"}");
        gifts.handler.obtainMessage(129, answer).sendToTarget();
        StartApp.runUntil("the tab's first page is asked again", () -> StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/games-union.example/dldversion/giftlist?&tab=0&p=0&")));
    }

    @Test
    public void thePopularizeBannersScrollingEndsWithItsTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PopularizeActivity", Context.MODE_PRIVATE).edit()
                .putString("PopularizeActivity_POPULARIZE", "[{\"id\":\"21\",\"name\":\"game 21\"}]")
                .putString("PopularizeActivity", "[]")
                .putLong("expired", System.currentTimeMillis() + 30 * 60 * 1000).commit();
        ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class);
        try {
            controller.create();
        } catch (NullPointerException noCursorPicture) {
            // The fragments' host is made by then; the screen's own tabs are not.
        }
        TabMainActivity games = controller.get();
        set(games, "fragments", new ArrayList<>());
        PopularizeFragment popularize = new PopularizeFragment();
        games.getSupportFragmentManager().beginTransaction().add(android.R.id.content, popularize).commitNow();
        controller.start();
        Thread autoScroll = (Thread) get(popularize, "autoScrollThread");
        assertTrue(autoScroll.isAlive());

        games.getSupportFragmentManager().beginTransaction().remove(popularize).commitNow();
        autoScroll.join(5000);
        assertFalse(autoScroll.isAlive());
    }

    private static String page(String gameId, String end) {
        return "{\"status\":\"1\",\"tab\":\"0\",\"end\":\"" + end + "\",\"games\":[{\"id\":\"" + gameId
                + "\",\"name\":\"game " + gameId + "\"}],\"gifts\":{}}";
    }

    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
