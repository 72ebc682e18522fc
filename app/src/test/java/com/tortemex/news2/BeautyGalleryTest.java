package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tortemex.news2.activity.BeautyListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CollectionDao;

/**
 * The galleries job: the beauty channel 美图 of the strip (type shortNews) lists its served
 * picture rows under its tags (ClientNews@id=example_beauty); a tag opens its list page, which
 * shows the tag's served rows (beauty_list@p1=example_tag). A row's collect icon collects the
 * picture, and a second tap takes it out of the collection again.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyGalleryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theBeautyChannelListsItsPicturesAndATagOpensItsList() throws Exception {
        Activity main = StartApp.launch();
        View screen = main.getWindow().getDecorView();
        View tab = StartApp.findText(main.findViewById(R.id.channel_tab_menu), "美图");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        StartApp.runUntil("the beauty channel shows its rows", () -> StartApp.shownTexts(screen).contains("美图频道的第一张图"));
        assertTrue(StartApp.shownTexts(screen).toString(), StartApp.shownTexts(screen).contains("美图频道的第二张图"));

        StartApp.findText(screen, "示例标签").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BeautyListActivity.class.getName(), next.getComponent().getClassName());
        Activity tagList = Robolectric.buildActivity(BeautyListActivity.class, next).setup().get();
        View page = tagList.getWindow().getDecorView();
        StartApp.runUntil("the tag's list shows its rows", () -> StartApp.shownTexts(page).contains("示例标签的第二张图"));
        assertTrue(StartApp.shownTexts(page).contains("示例标签的第一张图"));

        // The second row's collect icon collects the picture, and a second tap uncollects it.
        View row = StartApp.findText(screen, "美图频道的第二张图");
        while (row.findViewById(R.id.beauty_list_collect) == null) {
            row = (View) row.getParent();
        }
        View collect = row.findViewById(R.id.beauty_list_collect);
        collect.performClick();
        assertTrue(new CollectionDao().isCollected("sub_imcp_beauty_2", null));
        collect.performClick();
        assertFalse(new CollectionDao().isCollected("sub_imcp_beauty_2", null));
    }
}
