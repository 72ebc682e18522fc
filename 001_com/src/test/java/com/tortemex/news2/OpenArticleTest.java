package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.activity.DocDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reading job: a tap on a row of the first channel's feed opens the article page for that
 * row's document, through the feed's click handling and the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenArticleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void tappingAFeedRowOpensItsArticle() throws Exception {
        Activity main = StartApp.launch();
        View row = StartApp.findText(main.getWindow().getDecorView(), "频道列表与新闻都来自示例文件夹");
        assertNotNull(row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DocDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("news_example_doc_2", next.getStringExtra("extra.com.ifeng.news2.id"));
    }
}
