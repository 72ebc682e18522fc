package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tortemex.news2.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The search job: the news feed's search row opens the search page; a word typed there and sent
 * with the keyboard's search key shows the result titles from the server (search_main).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aTypedWordShowsTheResultTitles() throws Exception {
        Activity main = StartApp.launch();
        Intent next = StartApp.tapFeedRow(main, "搜索示例文件夹里的新闻");
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("示例");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View screen = search.getWindow().getDecorView();
        StartApp.runUntil("the search page shows its results",
                () -> StartApp.shownTexts(screen).contains("搜索结果也来自示例文件夹"));
        List<String> texts = StartApp.shownTexts(screen);
        assertTrue(texts.toString(), texts.contains("第二条搜索结果：按关键词示例找到"));
    }
}
