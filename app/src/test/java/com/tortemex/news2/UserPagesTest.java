package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import unnamed.AccountUtil;
import unnamed.CommentDbManager;
import unnamed.UrlUtil;

/**
 * The user's pages job: a signed-in user's own page shows the served counts and comments, its
 * follow/fans and message entries open their pages, the fans list shows the served fans (and a
 * follow from it reaches the server), and the message box lists the served messages; another
 * user's page shows that user even when the served answer has no fans count; a comment's detail
 * page (comment.news.example/comment_detail_url@p1=c901) stores each reply to a floor row with the
 * same parents, drops a stored reply once the served floor shows it, and a support that fails
 * leaves its count.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void userPageListsAndOpensFollowFansAndMessages() throws Exception {
        Activity main = StartApp.launch();
        // Signed in as the SMS login's completion records the user (the login itself is
        // PasswordLoginTest's job).
        UserLoginBean login = new Gson().fromJson("{\"userinfo\":{\"guid\":\"u4200\",\"token\":\"t4200\","
                + "\"nickname\":\"示例读者\",\"username\":\"13812345678\"},\"accountPhoneBinded\":true}", UserLoginBean.class);
        AccountUtil.saveUserInfo(login.getUserinfo());
        UrlUtil.refresh(IfengNewsApp.getInstance());

        UserMainActivity.openUserMain(main, "u4200", "yz");
        Activity userPage = open(shadowOf(main).getNextStartedActivity());
        View page = userPage.getWindow().getDecorView();
        showsAll(page, "7", "12", "示例读者的第一条评论");
        swipeUp(StartApp.findText(page, "示例读者的第一条评论"));
        showsAll(page, "示例读者的第二条评论");

        page.findViewById(R.id.attention_subscription).performClick();
        assertEquals("com.tortemex.news2.activity.FollowAndFansActivity", next(userPage).getComponent().getClassName());
        page.findViewById(R.id.user_info_main_page_msg).performClick();
        Intent messages = next(userPage);
        assertEquals("com.tortemex.news2.activity.ConversationListActivity", messages.getComponent().getClassName());
        page.findViewById(R.id.fans_subscription).performClick();

        View fans = open(next(userPage)).getWindow().getDecorView();
        showsAll(fans, "粉丝甲", "粉丝乙");
        View row = StartApp.findText(fans, "粉丝甲");
        while (row.findViewById(R.id.check_box_content) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.check_box_content).performClick();
        StartApp.runUntil("the follow reaches the server", () -> StartApp.server.getRequests().stream()
                .anyMatch(r -> r.startsWith("/api.news.example/subscription_update") && r.contains("u501")));

        View box = open(messages).getWindow().getDecorView();
        showsAll(box, "回复了你：说得好");
        swipeUp(StartApp.findText(box, "回复了你：说得好"));
        showsAll(box, "回复了你：同意");
    }

    @Test
    public void anotherUsersPageWithoutAFansCountShowsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserMainActivity.openUserMain(app, "u4300", "yz");
        View page = open(shadowOf(app).getNextStartedActivity()).getWindow().getDecorView();
        showsAll(page, "新来的读者", "新来的读者的第一条评论");
    }

    /** Two replies to a floor row of a comment's detail page store the same chain of parents. */
    @Test
    public void twoRepliesToAFloorRowStoreTheSameParents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountUtil.saveUserInfo(new Gson().fromJson("{\"userinfo\":{\"guid\":\"u4200\",\"token\":\"t4200\","
                + "\"nickname\":\"示例读者\"},\"accountPhoneBinded\":true}", UserLoginBean.class).getUserinfo());
        Intent intent = new Intent(app, UserCenterDetailActivity.class).putExtra("commentId", "c901");
        View page = open(intent).getWindow().getDecorView();
        for (int sent = 1; sent <= 2; sent++) {
            StartApp.runUntil("the floor row shows", () -> StartApp.findText(page, "示例读者：示例读者的回复") != null);
            TextView row = (TextView) StartApp.findText(page, "示例读者：示例读者的回复");
            ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.getText().length(), ClickableSpan.class);
            spans[spans.length - 1].onClick(row);
            ((EditText) page.findViewById(R.id.detail_comment_editText)).setText("回复" + sent);
            page.findViewById(R.id.detail_submit_comment_button).performClick();
            int stored = sent;
            StartApp.runUntil("the reply is stored", () -> CommentDbManager.getInstance().getUserCenterComments().size() == stored);
        }
        List<Comment> stored = CommentDbManager.getInstance().getUserCenterComments();
        assertEquals(stored.get(0).getParent().size(), stored.get(1).getParent().size());
    }

    /**
     * A reply kept on this phone (under the id of the row it answers, c931) goes once the served
     * floor shows it (c929, comment_detail_url@p1=c931); the copy kept under the served row's id
     * stays.
     */
    @Test
    public void aLocalReplyThatTheServerShowsIsNoLongerKept() throws Exception {
        AccountUtil.saveUserInfo(new Gson().fromJson("{\"userinfo\":{\"guid\":\"u4200\",\"token\":\"t4200\","
                + "\"nickname\":\"示例读者\"},\"accountPhoneBinded\":true}", UserLoginBean.class).getUserinfo());
        for (String[] kept : new String[][]{{"c931", "我发的回复"}, {"c929", "还没上线的回复"}}) {
            Comment reply = new Comment();
            reply.setComment_id(kept[0]);
            reply.setComment_contents(kept[1]);
            reply.setIp_from("示例读者");
            reply.setGuid("u4200");
            reply.setCurrentTime(System.currentTimeMillis());
            CommentDbManager.getInstance().insertComment(reply);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterDetailActivity.class).putExtra("commentId", "c931");
        View page = open(intent).getWindow().getDecorView();
        StartApp.runUntil("the comment shows", () -> StartApp.findText(page, "读者丁的评论") != null);
        List<Comment> stored = CommentDbManager.getInstance().getUserCenterComments();
        // The store outlives the test (the other tests count its rows).
        CommentDbManager.getInstance().deleteCommentByCommentId("c929");
        CommentDbManager.getInstance().deleteCommentByCommentId("c931");
        assertEquals(1, stored.size());
        assertEquals("还没上线的回复", stored.get(0).getComment_contents());
    }

    /** A support that the server refuses (support_comment is not served) leaves the count. */
    @Test
    public void aFailedSupportLeavesTheCount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterDetailActivity.class).putExtra("commentId", "c901");
        View page = open(intent).getWindow().getDecorView();
        StartApp.runUntil("the comment shows", () -> StartApp.findText(page, "楼上的评论") != null);
        TextView count = page.findViewById(R.id.comment_support_count_detail);
        count.performClick();
        StartApp.runUntil("the support fails", () -> "支持失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", count.getText().toString());
    }

    private static void showsAll(View screen, String... texts) throws InterruptedException {
        StartApp.runUntil("the screen shows " + Arrays.toString(texts),
                () -> StartApp.shownTexts(screen).containsAll(Arrays.asList(texts)));
    }

    /**
     * Scrolls the list that shows view by the height of view's row, as a swipe up does.
     */
    private static void swipeUp(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof RecyclerView) {
            ((RecyclerView) row.getParent()).scrollBy(0, row.getHeight());
        } else {
            ((AbsListView) row.getParent()).scrollListBy(row.getHeight());
        }
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }
}
