package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tortemex.news2.activity.BeautyDetailAcitivty;
import com.tortemex.news2.activity.BeautyListActivity;
import com.tortemex.news2.bean.Comment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CollectionDao;

/**
 * The galleries job: the beauty channel 美图 of the strip (type shortNews) lists its served
 * picture rows under its tags (ClientNews@id=example_beauty); a tag opens its list page, which
 * shows the tag's served rows (beauty_list@p1=example_tag). A row's collect icon collects the
 * picture, and a second tap takes it out of the collection again. A picture's detail page
 * (beauty_detail@p1=example_beauty_1) lists its comments (get_comments@docUrl=example_beauty_1),
 * and a support that fails leaves the comment's count.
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

    /** A support that the server refuses (support_comment is not served) leaves the count. */
    @Test
    public void aFailedSupportLeavesTheCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyDetailAcitivty.class)
                .putExtra("beaauty.detail.url", "https://api.news.example/beauty_detail?p1=example_beauty_1");
        View page = Robolectric.buildActivity(BeautyDetailAcitivty.class, intent).setup().get().getWindow().getDecorView();
        StartApp.runUntil("the comment shows", () -> StartApp.findText(page, "美图下的一条评论") != null);
        View row = StartApp.findText(page, "美图下的一条评论");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        Comment comment = (Comment) list.getItemAtPosition(list.getPositionForView(row));
        row.findViewById(R.id.recommend_moudle).performClick();
        StartApp.runUntil("the support is answered", () -> !comment.isClicked());
        assertEquals("3", comment.getUptimes());
        assertFalse(comment.isUped());
    }
}
