package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.ChannelRenderHandler;

/**
 * The search job: the news feed's search row opens the search page; a word typed there and sent
 * with the keyboard's search key shows the result titles from the server (search_main). A hot word
 * card reused for a longer word list is as tall as a new card.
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

    @Test
    @SuppressWarnings("unchecked")
    public void aHotWordCardReusedForMoreWordsIsAsTallAsANewOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Channel channel = new Channel();
        channel.setId("example_news");
        ChannelRenderHandler handler = ChannelRenderHandler.createHandler(ChannelItemBean.TYPE_SEARCH_HOTWORD);
        View fresh = LayoutInflater.from(activity).inflate(handler.getViewType(), new FrameLayout(activity), false);
        handler.renderItem(activity, fresh, handler.createViewHolder(fresh), 0, hotWords(8), channel);
        // A card shown with two words is reused for eight, as the list does on a scroll.
        View reused = LayoutInflater.from(activity).inflate(handler.getViewType(), new FrameLayout(activity), false);
        BaseChannelViewHolder holder = handler.createViewHolder(reused);
        handler.renderItem(activity, reused, holder, 0, hotWords(2), channel);
        handler.renderItem(activity, reused, holder, 1, hotWords(8), channel);
        assertEquals("the reused card keeps the height of two words",
                fresh.findViewById(R.id.hot_words_wrap).getLayoutParams().height,
                reused.findViewById(R.id.hot_words_wrap).getLayoutParams().height);
    }

    private static ChannelItemBean hotWords(int count) {
        ChannelItemBean card = new ChannelItemBean();
        card.setTitle("热搜词");
        for (int i = 0; i < count; i++) {
            ChannelItemBean word = new ChannelItemBean();
            word.setTitle("热词" + i);
            card.getWordList().add(word);
        }
        return card;
    }
}
