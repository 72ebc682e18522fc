package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.activity.CommentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The comments list job: the comments page that CommentsActivity.redirect2Comments opens (as the
 * video list's comment count does) asks the server for the article's first page of comments and,
 * once the page read back from its request is the first, titles the list "评论" and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsListTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void theCommentsPageShowsTheFirstPageOfComments() throws Exception {
        Activity main = StartApp.launch();
        CommentsActivity.redirect2Comments(main, "example_doc_2", null, "示例文章", null, "example_doc_2",
                true, false, null, null, null, "action.com.ifeng.news2.form_video_list", "web");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity page = Robolectric.buildActivity(CommentsActivity.class, next).setup().get();
        DialogFragment list = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("comments");
        View shown = list.getDialog().getWindow().getDecorView();
        TextView title = shown.findViewById(R.id.half_comment_top_title);
        StartApp.runUntil("the comments page shows its comments",
                () -> StartApp.shownTexts(shown).contains("评论页的评论来自示例文件夹。"));
        assertEquals("评论", title.getText().toString());
        List<String> texts = StartApp.shownTexts(shown);
        assertTrue(texts.toString(), texts.contains("第二条评论按页码送来。"));
    }
}
