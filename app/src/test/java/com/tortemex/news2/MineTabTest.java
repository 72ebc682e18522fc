package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The mine job: the last bottom tab shows the user center (its comment and shopping buttons), and
 * for a user who is not logged in, the avatar opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void mineTabShowsTheUserCenterAndItsAvatarOpensLogin() throws Exception {
        Activity main = StartApp.launch();
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        final View screen = main.getWindow().getDecorView();
        StartApp.runUntil("the mine tab shows the user center",
                () -> StartApp.shownTexts(screen).contains("购物"));
        List<String> texts = StartApp.shownTexts(screen);
        assertTrue(texts.toString(), texts.contains("评论"));
        assertTrue(texts.toString(), !texts.contains("本地服务器送来的第一条新闻"));

        screen.findViewById(R.id.user_circle_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tortemex.news2.usercenter.activity.AccountLoginActivity", next.getComponent().getClassName());
    }
}
