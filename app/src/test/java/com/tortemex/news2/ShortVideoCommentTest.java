package com.tortemex.news2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.short_video.ShortVideoCommentFragment;
import com.tortemex.news2.short_video.ShortVideoStartBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.AccountUtil;

/**
 * The short-video page's comment dialog (ShortVideoCommentFragment), over the page that the 小视频
 * channel's row opens, with a signed-in user: it lists the comments (comment.news.example/
 * comment_list@page=1), and a reply chosen in a comment's popup is sent (send_comment) as a reply
 * to that comment. In a class of its own: after the 小视频 channel has been shown, a second start of
 * the app in the same JVM does not show the first channel's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoCommentTest {

    private static final String TITLE = "示例文件夹里的第一条小视频";

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    /** The box already has focus and is empty when the reply is chosen. */
    @Test
    public void aReplyChosenWhileTheEmptyBoxHasFocusIsSentAsAReply() throws Exception {
        Activity main = StartApp.launch();
        AccountUtil.saveUserInfo(new Gson().fromJson("{\"userinfo\":{\"guid\":\"u2300\",\"token\":\"t2300\","
                + "\"nickname\":\"示例读者\"},\"accountPhoneBinded\":true}", UserLoginBean.class).getUserinfo());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        StartApp.runUntil("the 小视频 channel shows its row",
                () -> StartApp.shownTexts(main.getWindow().getDecorView()).contains(TITLE));
        Intent next = StartApp.tapFeedRow(main, TITLE);
        FragmentActivity page = Robolectric.buildActivity(ShortVideoDetailActivity.class, next).setup().get();
        ShortVideoStartBean start = next.getParcelableExtra("small_video_start_bean");
        ShortVideoCommentFragment comments = ShortVideoCommentFragment.newInstance(start.getItemList().get(0), start.getChannel());
        comments.show(page.getSupportFragmentManager(), "comments");
        final String comment = "这条评论来自示例文件夹。";
        StartApp.runUntil("the dialog shows the comments", () -> comments.getDialog() != null
                && StartApp.findText(comments.getDialog().getWindow().getDecorView(), comment) != null);
        View dialog = comments.getDialog().getWindow().getDecorView();
        EditText box = dialog.findViewById(R.id.small_video_edit);
        box.requestFocus();
        View row = StartApp.findText(dialog, comment);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.comment_reply).performClick();
        box.setText("回复示例读者甲");
        dialog.findViewById(R.id.submit).performClick();
        String[] sent = new String[1];
        StartApp.runUntil("the reply is sent", () -> (sent[0] = StartApp.server.getRequests().stream()
                .filter(r -> r.startsWith("/comment.news.example/send_comment")).findFirst().orElse(null)) != null);
        assertTrue(sent[0], sent[0].contains("quoteId=example_comment_1"));
    }

    /** The dialog closed before its first page came back refused: the failure is dropped. */
    @Test
    public void aPageThatFailsAfterTheDialogClosedIsDropped() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShortVideoCommentFragment comments = newDialog("example_short_refused");
        comments.showNow(page.getSupportFragmentManager(), "comments");
        comments.dismiss();
        page.getSupportFragmentManager().executePendingTransactions();
        StartApp.runUntil("the page is asked for", () -> StartApp.server.getRequests().stream()
                .anyMatch(r -> r.contains("comments_url=example_short_refused")));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(comments.isAdded());
    }

    /** Replies loaded under a comment leave the page of comments that the next scroll asks for. */
    @Test
    public void repliesLoadedUnderACommentDoNotSkipAPage() throws Exception {
        // As on a phone that the user touches: a list out of touch mode keeps its footer selected.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShortVideoCommentFragment comments = newDialog("example_short_replies");
        comments.show(page.getSupportFragmentManager(), "comments");
        StartApp.runUntil("the dialog shows the comments", () -> comments.getDialog() != null
                && StartApp.findText(comments.getDialog().getWindow().getDecorView(), "查看更多") != null);
        View dialog = comments.getDialog().getWindow().getDecorView();
        View more = StartApp.findText(dialog, "查看更多");
        while (!(more.getParent() instanceof AbsListView)) {
            more = (View) more.getParent();
        }
        more.performClick();
        StartApp.runUntil("the reply is shown", () -> StartApp.findText(dialog, "这是展开后送来的回复。") != null);
        AbsListView list = dialog.findViewById(R.id.small_video_comment_list);
        list.setSelection(list.getCount() - 1);
        String[] next = new String[1];
        StartApp.runUntil("the next page is asked for", () -> (next[0] = StartApp.server.getRequests().stream()
                .filter(r -> r.contains("comments_url=example_short_replies") && !r.contains("page=1&"))
                .findFirst().orElse(null)) != null);
        assertTrue(next[0], next[0].contains("page=2&"));
    }

    /** The 小视频 row of the example folder, its comments at commentsUrl. */
    private static ShortVideoCommentFragment newDialog(String commentsUrl) {
        ChannelItemBean item = new Gson().fromJson("{\"documentId\": \"example_short_1\", \"title\": \"" + TITLE
                + "\", \"commentsUrl\": \"" + commentsUrl + "\"}", ChannelItemBean.class);
        return ShortVideoCommentFragment.newInstance(item, null);
    }
}
